/*
 * Confirmation dialog for a phone call that shows the given name and number. On confirm it asks
 * for the CALL_PHONE runtime permission and, once that is granted, dials the number directly. The
 * name and number are fixed at construction; onCreate fills the text views from them, and onClick
 * routes the two buttons.
 */
package net.pl.zp_cloud.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

/**
 * Description：拨打电话的dialog
 */
public class DialogCall extends AppCompatDialog implements View.OnClickListener {
    private String name;
    private String phoneNum;
    private TextView telephoneNumber;
    Context context;

    public DialogCall(Context context, String name, String phoneNum) {
        super(context);
        this.context = context;
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public DialogCall(Context context, int themeResId, String name, String phoneNum) {
        super(context, themeResId);
        this.context = context;
        this.name = name;
        this.phoneNum = phoneNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog; only the two buttons do.
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.transparent)));
        setContentView(R.layout.dialog_call);
        ((TextView) findViewById(R.id.name_tv)).setText("呼叫" + name);
        telephoneNumber = findViewById(R.id.number_tv);
        telephoneNumber.setText(phoneNum);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.call:
                // The dialog is closed first, whatever the permission result turns out to be.
                dismiss();
                callPhone(phoneNum);
                break;
        }
    }

    private void callPhone(final String phoneNum) {
        // The permission helper calls onGranted only once CALL_PHONE is held, and ACTION_CALL then
        // places the call with no further confirm step; for example, the number 10086 becomes the
        // URI tel:10086.
        PLPermissionUtils.permission(Manifest.permission.CALL_PHONE).callback(new PLPermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            }
        }).request();
    }

}
