/*
 * Dialog that asks for a link address and a display name, then passes both to a caller-supplied
 * listener. The caller builds it, sets the listener with setPositiveButtonListener and shows it.
 * onCreate wires the two buttons to onClick, which checks the input and either shows a toast or
 * closes the dialog and hands over the values.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class DialogAddLink extends AppCompatDialog implements View.OnClickListener {
    Activity context;
    private EditText linkEt;
    private EditText linkNameEt;
    private OnPositiveButtonListener onPositiveButtonListener;

    public DialogAddLink(Context context) {
        super(context);
        // The cast throws ClassCastException unless the dialog is built from an Activity.
        this.context = (Activity) context;
    }

    public DialogAddLink(Context context, int themeResId) {
        super(context, themeResId);
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, so this order matters.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_link);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        linkEt = findViewById(R.id.link_et);
        linkNameEt = findViewById(R.id.link_name_et);
        findViewById(R.id.cancle_btn).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                // Both fields are trimmed, so input made only of spaces counts as empty; the
                // address is checked first, so when both are empty only its toast shows.
                String link = linkEt.getText().toString().trim();
                String linkName = linkNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    PLToastUtils.showShort("请输入链接地址");
                } else if (TextUtils.isEmpty(linkName)) {
                    PLToastUtils.showShort("请输入链接名称");
                } else {
                    // The listener is called without a null check, so it must be set before the
                    // user confirms.
                    dismiss();
                    onPositiveButtonListener.OnClick(link, linkName);
                }
                break;
        }
    }

    public interface OnPositiveButtonListener {
        void OnClick(String link, String linkName);
    }

    public void setPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
        this.onPositiveButtonListener = onPositiveButtonListener;
    }

}
