/*
 * Shows a modal save or don't-save confirmation with a transparent window background. Each of the
 * two buttons dismisses the dialog and then calls its own optional listener. The listeners are
 * read only when a button is clicked, so they can be set before or after the dialog is shown.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;

public class DialogSave extends AppCompatDialog  {
    /**
     * Used only to resolve the transparent background colour.
     */
    Context context;
    OnSaveListener onSaveListener;
    OnNoSaveListener onNoSaveListener;

    public DialogSave(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DialogSave(@NonNull Context context, @StyleRes int themeId) {
        super(context, themeId);
        this.context = context;
    }

    /**
     * Passes cancelable and the cancel listener straight to AppCompatDialog.
     */
    protected DialogSave(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, which is why it precedes the layout call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.transparent)));
        setContentView(R.layout.dialog_save);
        TextView dialogNoSaveTv= findViewById(R.id.dialog_no_save);
        dialogNoSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismissal happens even with no listener set; the null check just skips the
                // callback.
                if(onNoSaveListener!=null){
                    onNoSaveListener.onNoSave();
                }
            }
        });
        TextView dialogSaveTv= findViewById(R.id.dialog_save);
        dialogSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onSaveListener!=null){
                    onSaveListener.onSave();
                }
            }
        });
    }


    /**
     * Replaces any earlier listener; passing null turns the save callback off.
     */
    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public void setOnNoSaveListener(OnNoSaveListener onNoSaveListener) {
        this.onNoSaveListener = onNoSaveListener;
    }

    /**
     * Callback interfaces, one for each button, each called after the dialog has been dismissed.
     */
    public interface OnSaveListener{
        public void onSave();
    }
    public interface OnNoSaveListener{
        public void onNoSave();
    }
}
