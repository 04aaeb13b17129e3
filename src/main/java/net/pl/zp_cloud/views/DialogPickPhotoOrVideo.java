/*
 * Shows a picker dialog for taking a photo or video from the album or the camera. The pick mode
 * given at construction decides which option rows stay visible. Each option dismisses the dialog
 * and hands the launch to PickFileUtil, which is built in onCreate. The hosting Activity must
 * forward its onActivityResult through this dialog's onActivityResult to receive the string
 * PickFileUtil produces, so the dialog must have been shown before that call.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.utils.PickFileUtil;

public class DialogPickPhotoOrVideo extends AppCompatDialog implements View.OnClickListener {
    Activity context;
    /**
     * Values accepted for pick; any other value leaves both sections as the layout inflates them.
     */
    public static final int PICK_FROM_ALBUM = 1;
    public static final int PICK_FROM_CAMERA = 2;
    public static final int PICK_VIDEO = 3;
    private TextView pickPhotoFromAlbumTv, pickPhotoFromCameraTv, pickVideoFromAlbumTv,
            pickVideoFromCameraTv;
    private LinearLayout showAlbumLLayout, showCameraLLayout;
    private PickFileUtil pickFileUtil;
    private View lineAlbum, lineCamera;
    /**
     * Mode chosen at construction; read once, in onCreate.
     */
    int pick;

    public DialogPickPhotoOrVideo(Context context, int pick) {
        super(context);
        this.context = (Activity) context;
        this.pick = pick;
    }

    public DialogPickPhotoOrVideo(Context context, int themeId, int pick) {
        super(context, themeId);
        this.context = (Activity) context;
        this.pick = pick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the main menu, a touch outside closes this picker.
        setCanceledOnTouchOutside(true);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pick_photoorvideo);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        // Uses the same ImmersionBar tag as DialogMainMenu.
        ImmersionBar.with(context, this, "MainMenuDialog").init();

        showAlbumLLayout  = findViewById(R.id.show_album_layout);
        showCameraLLayout = findViewById(R.id.show_camera_layout);

        pickPhotoFromAlbumTv = findViewById(R.id.pick_photo_fromAlbum_tv);
        pickPhotoFromAlbumTv.setOnClickListener(this);
        pickVideoFromAlbumTv = findViewById(R.id.pick_video_fromAlbum_tv);
        pickVideoFromAlbumTv.setOnClickListener(this);
        pickPhotoFromCameraTv = findViewById(R.id.pick_photo_fromCamera_tv);
        pickPhotoFromCameraTv.setOnClickListener(this);
        pickVideoFromCameraTv = findViewById(R.id.pick_video_fromCamera_tv);
        pickVideoFromCameraTv.setOnClickListener(this);

        lineAlbum = findViewById(R.id.line_album);
        lineCamera = findViewById(R.id.line_camera);

        // Created with the hosting Activity, which launches the picker screens and later receives
        // their results.
        pickFileUtil = new PickFileUtil(context);

        // showAlbum, showCamera and showVideo need the views looked up above, so this switch has
        // to stay after the findViewById calls.
        switch (pick){
            case PICK_FROM_ALBUM:
                showAlbum();
                break;
            case PICK_FROM_CAMERA:
                showCamera();
                break;
            case PICK_VIDEO:
                showVideo();
                break;
        }
    }

    /**
     * 只显示从相册选择
     */
    public void showAlbum(){
        showAlbumLLayout.setVisibility(View.VISIBLE);
        showCameraLLayout.setVisibility(View.GONE);
    }

    /**
     * 只显示从拍摄选择
     */
    public void showCamera(){
        showAlbumLLayout.setVisibility(View.GONE);
        showCameraLLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 只显示视频选项（相册和拍摄）
     */
    public void showVideo(){
        // Both sections stay visible, but only the video rows inside them remain; lineCamera is
        // left as inflated.
        showAlbumLLayout.setVisibility(View.VISIBLE);
        showCameraLLayout.setVisibility(View.VISIBLE);
        pickPhotoFromAlbumTv.setVisibility(View.GONE);
        pickPhotoFromCameraTv.setVisibility(View.GONE);
        lineAlbum.setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        // Each option dismisses before launching, so the dialog is gone when the picker screen
        // returns.
        switch (v.getId()) {
            case R.id.pick_photo_fromAlbum_tv:
                dismiss();
                pickFileUtil.openAlbumPhoto();
                break;
            case R.id.pick_video_fromAlbum_tv:
                dismiss();
                pickFileUtil.openAlbumVideo();
                break;
            case R.id.pick_photo_fromCamera_tv:
                dismiss();
                pickFileUtil.openCamera();
                break;
            case R.id.pick_video_fromCamera_tv:
                dismiss();
                pickFileUtil.openCameraVideo();
                break;
        }
    }


    /**
     * Delegates to PickFileUtil and passes its string result back unchanged; pickFileUtil is null
     * until onCreate has run.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data){
        return pickFileUtil.onActivityResult(requestCode,resultCode,data);
    }

}
