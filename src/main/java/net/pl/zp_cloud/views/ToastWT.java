/*
 * A Toast subclass whose static factory builds a short toast from a custom layout. The layout
 * holds the given text and icon and is stretched to fill the screen.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.pl.zp_cloud.R;

public class ToastWT extends Toast{
    public ToastWT(Context context) {
        super(context);

    }

    public static ToastWT makeToast(Context ctx, String text, int imgResid){
        ToastWT toastWT = new ToastWT(ctx);
        View toastView = View.inflate(ctx, R.layout.toast_wt, null);
        TextView toast_text = toastView.findViewById(R.id.toast_text);
        ImageView toast_img = toastView.findViewById(R.id.toast_img);

        toast_text.setText(text);
        // imgResid must be a drawable resource id, as it goes straight to setImageResource.
        toast_img.setImageResource(imgResid);
        toastWT.setView(toastView);
        // FILL gravity stretches the toast view across the whole screen instead of showing a small
        // bubble.
        toastWT.setGravity(Gravity.FILL, 0, 0);
        toastWT.setDuration(Toast.LENGTH_SHORT);
        // This asks for the view to be laid out as if the status bar were hidden, so it can extend
        // under it.
        toastWT.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return toastWT;
    }
}
