/*
 * Tells the user that a delegation has ended, showing a title and an info text passed to the
 * constructor. Both buttons close the dialog and notify the class's own OnDismissListener. The
 * continue button also opens UserEntrustmentActivity from the stored context. That listener is a
 * separate interface from the dialog's standard dismiss listener, and it fires only from these two
 * buttons, not when the dialog is closed any other way.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;
import net.pl.zp_cloud.bean.EntrustmentBean;

public class DialogWtEnd extends AppCompatDialog implements View.OnClickListener {

    Context context;
    private EntrustmentBean bean;
    private String title;
    private TextView telephoneNumber;
    private String info;

    public DialogWtEnd(Context context,EntrustmentBean bean, String title, String info) {
        super(context);
        this.context =context;
        this.bean =bean;
        this.title = title;
        this.info = info;
    }

    public DialogWtEnd(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping outside does not close the dialog. The title feature is requested before
        // setContentView, and the transparent background shows the layout's own shape.
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        setContentView(R.layout.dialog_wt_end);
        TextView mTitle = findViewById(R.id.title);
        TextView mName_tv = findViewById(R.id.name_tv);
        mTitle.setText(title);
        mName_tv.setText(info);

        TextView mCancle = findViewById(R.id.cancle);
        mCancle.setOnClickListener(this);

        TextView mContinue = findViewById(R.id.continue_tv);
        mContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                {
                    dismiss();
                    if (onDismissListener != null)
                        onDismissListener.onDismiss();
                }
                break;

            case R.id.continue_tv:
                // Closing and notifying happen before navigation, so the listener runs before the
                // new screen is started.
                dismiss();
                if (onDismissListener != null)
                    onDismissListener.onDismiss();
                // Started with the context given to the constructor, after the listener has run.
                Intent intent = new Intent(context, UserEntrustmentActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    OnDismissListener onDismissListener;

    /**
     * This overloads Dialog.setOnDismissListener by parameter type, so passing this interface does
     * not register a standard dismiss listener.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
