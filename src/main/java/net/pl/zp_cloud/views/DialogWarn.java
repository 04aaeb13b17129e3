/*
 * A confirm-or-cancel dialog with a fixed layout. Each of its two buttons closes the dialog and
 * then calls the matching listener if one was set. The listeners are read when a button is
 * clicked, so they can be set before or after show(). All three constructors keep the context
 * because onCreate needs it to resolve the transparent background color.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;

public class DialogWarn extends AppCompatDialog {

    Context context;

    public DialogWarn(Context context) {
        super(context);
        this.context =context;
    }

    public DialogWarn(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    protected DialogWarn(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same window setup as the other dialogs here: no closing on an outside touch, no
        // title bar (requested before the content is set), and a transparent background.
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        setContentView(R.layout.dialog_warn);

        TextView mCancle = findViewById(R.id.dialog_cancle);

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closed even if the
                // listener throws.
                dismiss();
                if (onCancleListener!=null) onCancleListener.onCancle();
            }
        });

        TextView mSure = findViewById(R.id.dialog_sure);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureListener!=null) onSureListener.onSure();
            }
        });
    }

    /**
     * Optional. While it is null, the sure button only closes the dialog.
     */
    OnSureListener onSureListener;
    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    /**
     * Optional. While it is null, the cancel button only closes the dialog.
     */
    OnCancleListener onCancleListener;
    public void setOnCancleListener(OnCancleListener onCancleListener) {
        this.onCancleListener = onCancleListener;
    }

    public interface OnSureListener{
        public void onSure();
    }

    public interface OnCancleListener{
        public void onCancle();
    }
}
