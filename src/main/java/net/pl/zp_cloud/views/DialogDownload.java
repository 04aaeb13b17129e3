/*
 * Yes/no dialog that shows a caller-given description and, on confirm, closes and tells an
 * optional listener to start a download. onCreate builds the view and wires both buttons. The
 * listener is read only when confirm is tapped, so it may be set with setOnDownloadListener before
 * or after the dialog is shown.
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

/**
 * Description：下载
 */
public class DialogDownload extends AppCompatDialog {
    Context context;
    String description;

    public DialogDownload(Context context, String description) {
        super(context);
        this.context = context;
        this.description = description;
    }

    public DialogDownload(Context context, int themeResId, String description) {
        super(context, themeResId);
        this.context = context;
        this.description = description;
    }

    /**
     * This constructor leaves description null, so the description view gets no text from it.
     */
    protected DialogDownload(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background with a transparent one, so only the layout's own
        // drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.transparent)));
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.description_tv)).setText(description);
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
                // Dismissing before the callback means the listener runs with the dialog already
                // closed; with no listener, the button only closes it.
                dismiss();
                if (onDownloadListener != null)
                    onDownloadListener.onDownload();
            }
        });
    }

    /**
     * Package-private and null until set; it is read only in the confirm handler.
     */
    OnDownloadListener onDownloadListener;

    public interface OnDownloadListener {
        void onDownload();
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

}
