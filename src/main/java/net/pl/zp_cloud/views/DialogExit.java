/*
 * Yes/no dialog for exiting: cancel only closes it, while confirm closes it and then calls onExit
 * on the listener, if one was set. It uses the same borderless transparent window and blocks
 * outside-touch cancel, like the other dialogs here.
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

import net.pl.zp_cloud.R;

/**
 * Description：退出
 */
public class DialogExit extends AppCompatDialog {
    Context context;

    public DialogExit(Context context) {
        super(context);
        this.context = context;
    }

    public DialogExit(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected DialogExit(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Requested before setContentView, because the window feature must be set before content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.transparent)));
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View view) {
                dismiss();
                // The null check makes the listener optional; with none set, confirm acts just
                // like cancel.
                if (onExitListener != null)
                    onExitListener.onExit();
            }
        });
    }

    /**
     * Set through setOnExitListener and read only on the confirm click, so it can be replaced at
     * any time before then.
     */
    OnExitListener onExitListener;

    public interface OnExitListener {
        void onExit();
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

}
