/*
 * Settings menu whose rows open the live, main-page and new-message screens, all through one click
 * listener that switches on the view id. It also labels which start page is chosen. showText reads
 * that choice from AppPreference on every onResume, so the label is current after returning from
 * any screen opened here.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView showMainTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.setting_live_tv).setOnClickListener(this);
        findViewById(R.id.setting_main_tv).setOnClickListener(this);
        findViewById(R.id.setting_notify_tv).setOnClickListener(this);
        showMainTv = findViewById(R.id.setting_main_text);
    }
    @Override
    protected void onResume() {
        super.onResume();
        showText();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.setting_live_tv:
                startActivity(new Intent(SettingActivity.this, SettingLiveActivity.class));
                break;
            case R.id.setting_main_tv:
                startActivity(new Intent(SettingActivity.this, SettingMainActivity.class));
                break;
            case R.id.setting_notify_tv:
                startActivity(new Intent(SettingActivity.this, NewMessageNotify.class));
                break;
        }
    }
    private void showText() {
        // If the stored value matches neither constant, the label keeps whatever text it already
        // had.
        if(AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)){
            showMainTv.setText("个人稿件");
        }else if(AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)){
            showMainTv.setText("待办事项");
        }
    }
}
