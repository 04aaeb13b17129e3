/*
 * A bottom popup offering camera, album, library and cancel choices. show() opens it at the bottom
 * of the screen and dims the activity window, and onDismiss restores full opacity whenever the
 * PopupWindow reports a dismissal. Each choice closes the popup and then calls its listener, if
 * one has been set through the matching setter; cancel only closes it.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.utils.PopWindowHelper;

public class PhotoPop implements View.OnClickListener, PopupWindow.OnDismissListener{
    private PopWindowHelper popWindowHelper;
    private OpenAlbumListener openalbumlistener;
    private TakePictureListener takepicturelistener;
    private OpenLibraryListener openLibraryListener;

    private final TextView text_camera;
    private final TextView text_album;
    private final TextView text_cancel;
    private final TextView text_library;

    private Activity activity;

    public PhotoPop(Activity activity, View view){
        this.activity = activity;
        View dropView = View.inflate(activity, R.layout.view_pop_photo, null);
        // The popup is anchored to the given view, spans the full width and wraps its content
        // height.
        popWindowHelper = new PopWindowHelper(view, dropView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //动画
        popWindowHelper.setAnimationStyle(R.style.anim_popup_from_bottom);
        // The listener is registered on the underlying PopupWindow so the dimming is undone
        // however it gets dismissed.
        popWindowHelper.getPopupWindow().setOnDismissListener(this);

        text_camera = dropView.findViewById(R.id.text_camera);
        text_album = dropView.findViewById(R.id.text_album);
        text_library = dropView.findViewById(R.id.text_library);
        text_cancel = dropView.findViewById(R.id.text_cancel);
        text_camera.setOnClickListener(this);
        text_album.setOnClickListener(this);
        text_library.setOnClickListener(this);
        text_cancel.setOnClickListener(this);
    }

    public void show(){
        popWindowHelper.showAtLocation(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // This dims the whole activity window to 30% opacity while the popup is shown.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        popWindowHelper.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every option closes the popup before its listener runs. If a listener was never set, the
        // click only closes the popup.
        switch (v.getId()){
            case R.id.text_camera:
                dismiss();
                if (null != takepicturelistener) takepicturelistener.TakePicture();
                break;

            case R.id.text_album:
                dismiss();
                if (null != openalbumlistener) openalbumlistener.OpenAlbum();
                break;

            case R.id.text_library:
                dismiss();
                if(null != openLibraryListener) openLibraryListener.OpenLibrary();
                break;

            case R.id.text_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // This puts the window back to full opacity, undoing the dimming done in show().
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    public void setTakePictureListener(TakePictureListener listener){
        this.takepicturelistener = listener;
    }

    public void setOpenAlbumListener(OpenAlbumListener listener){
        this.openalbumlistener = listener;
    }

    public void setOpenLibraryListener(OpenLibraryListener openLibraryListener) {
        this.openLibraryListener = openLibraryListener;
    }

    /**
     * These callback interfaces are optional; PhotoPop null-checks each one before calling it.
     */
    public interface TakePictureListener{
        void TakePicture();
    }

    public interface OpenAlbumListener{
        void OpenAlbum();
    }

    public interface OpenLibraryListener{
        void  OpenLibrary();
    }
}
