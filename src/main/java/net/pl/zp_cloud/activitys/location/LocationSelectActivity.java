/*
 * Lets the user check or edit the coordinates passed in as double extras, type an address, and
 * send all three back to the caller. The sure button checks the address first and then parses both
 * number fields. A failure at either step shows a toast and keeps the screen open. Only when every
 * check passes does it set result code 2 and finish.
 */
package net.pl.zp_cloud.activitys.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaseActivity;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

/**
 * Chooses the place of a manuscript: the given coordinates and an address, returned with result code 2.
 */
public class LocationSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);
        mImmersionBar.titleBar(R.id.toolbar).init();
        final EditText latitude = findViewById(R.id.location_latitude);
        final EditText longitude = findViewById(R.id.location_longitude);
        final EditText address = findViewById(R.id.location_address);
        // A missing extra falls back to 0 and shows as "0.0".
        latitude.setText(String.valueOf(getIntent().getDoubleExtra("latitude", 0)));
        longitude.setText(String.valueOf(getIntent().getDoubleExtra("longitude", 0)));
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = address.getText().toString().trim();
                // Input that is only spaces trims to empty and is refused.
                if (TextUtils.isEmpty(place)) {
                    PLToastUtils.showShort("请输入地址");
                    return;
                }
                Intent data = new Intent();
                // Text that does not parse, such as "" or "30,5", stops here before any result is
                // set.
                try {
                    data.putExtra("latitude", Double.parseDouble(latitude.getText().toString().trim()));
                    data.putExtra("longitude", Double.parseDouble(longitude.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    PLToastUtils.showShort("经纬度格式不正确");
                    return;
                }
                data.putExtra("address", place);
                // Callers must test for code 2; the back arrow finishes without setting a result,
                // so the caller gets RESULT_CANCELED.
                setResult(2, data);
                finish();
            }
        });
    }
}
