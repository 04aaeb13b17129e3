/*
 * Lets the user choose between two main-page settings, stored as a Settings constant in the app
 * preferences. Each radio button's click handler checks itself, saves its constant and closes the
 * screen at once. On open, the stored value decides which button starts checked, and a value
 * matching neither leaves both unchecked.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class SettingMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        mImmersionBar.titleBar(R.id.toolbar).init();

        initView();
    }

    private void initView(){
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RadioButton grgj = findViewById(R.id.setting_main_grgj);
        grgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are click listeners, not check-change listeners, so the setChecked calls
                // at the end of initView neither save nor close anything.
                grgj.setChecked(true);
                AppPreference.getPreferences().setSettingMain(Settings.SETTING_MAIN_GRGJ);
                finish();
            }
        });
        RadioButton dbsx = findViewById(R.id.setting_main_dbsx);
        dbsx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbsx.setChecked(true);
                AppPreference.getPreferences().setSettingMain(Settings.SETTING_MAIN_DBSX);
                finish();
            }
        });

        if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)) {
            grgj.setChecked(true);
        } else if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)) {
            dbsx.setChecked(true);
        }
    }
}
