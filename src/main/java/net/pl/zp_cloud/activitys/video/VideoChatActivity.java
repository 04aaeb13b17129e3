/*
 * Runs a video-call screen. Once camera and microphone permissions are held, it reads an "rtc"
 * JSON extra, creates the RTC engine and starts the local preview. It then posts the credentials
 * to the app backend and turns the reply into an AliRtcAuthInfo to join the channel. A successful
 * join triggers publish in mEventListener, while mEngineNotify rebuilds the remote views when a
 * remote user's tracks change and clears them on unpublish. The engine field is shared by every
 * handler and set to null in onDestroy after leaving the channel, and the buttons toggle the
 * torch, switch cameras or close the screen.
 */
package net.pl.zp_cloud.activitys.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaseActivity;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoChat;
import net.pl.zp_cloud.bean.VideoChatBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 即时视频
 */
public class VideoChatActivity extends BaseActivity implements View.OnClickListener{

    // 渲染View
    private SophonSurfaceView mLocalView;
    /**
     * Binds mLocalView to the local camera track and is built in startPreview.
     */
    private AliRtcEngine.AliVideoCanvas mAliVideoCanvas;

    // SDK
    private AliRtcEngine mAliRtcEngine;
    /**
     * Holds the remote streams. updateDisplay clears it before adding, so it shows views for the
     * most recently notified user only.
     */
    private LinearLayout mRemoteView;

    // SDK初始化需要的变量
    private String mDisplayName = AppPreference.getUserPreference().getUserName();
    private String appID = "YOUR_APP_ID";
    private String channelID = "5c32c48ee4b0066d3c013f5a";
    private String channelKey = "YOUR_CHANNEL_KEY";
    private String nonce = "YOUR_NONCE";
    private boolean recoverd = true;
    private String timestamp= "1546830990";
    private String userId= "2401";
    /**
     * postVideoChat copies this fixed list into the join credentials instead of taking one from
     * the server reply.
     */
    private String[] gslb = {"https://rgslb.rtc.aliyuncs.com"};

    /**
     * Raw JSON from the "rtc" intent extra. It is null when the extra is missing; the parse in
     * postVideoChat then throws, is caught, and an empty string is still posted.
     */
    private String rtc;

    //屏幕宽高
    private int screenWidth;
    /**
     * Filled in onResume. updateDisplay sizes each remote view at a third of the width by a
     * quarter of the height, so a 1080x1920 screen gives 360x480 views.
     */
    private int screenHeight;

    //闪光灯
    private ImageView iv_flash;
    private TextView tv_flash;

    /**
     * Tracks the torch state for the rl_flash toggle. It starts false, which matches the
     * setCameraZoom(0,false,true) call in initRtcEngine.
     */
    private boolean isFlash =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        // Below API 23 none of the setup runs, because the setup calls exist only inside this
        // branch. From API 23 on, setup starts here if both permissions are already granted,
        // otherwise in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //判断是否已获得相机和录音权限
            if(
                    (checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
                            &&(checkSelfPermission(Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED)
                    ){
                // Order matters here. readIntent fills rtc, which postVideoChat parses. initView
                // sets mLocalView, which startPreview renders into. initRtcEngine creates the
                // engine that startPreview uses.
                readIntent();
                initView();
                initRtcEngine();
                startPreview();
            }else{
                //动态请求相机权限和录音权限
                requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    /**
     * Looks up the views and registers this activity as the click handler for the three button
     * rows that onClick switches on.
     */
    private void initView() {
        mLocalView = findViewById(R.id.local_view);
        mRemoteView = findViewById(R.id.remote_view);
        findViewById(R.id.rl_flash).setOnClickListener(this);
        findViewById(R.id.rl_videoClose).setOnClickListener(this);
        findViewById(R.id.rl_camera).setOnClickListener(this);
        iv_flash = findViewById(R.id.iv_flash);
        tv_flash = findViewById(R.id.tv_flash);
    }

    private void readIntent() {
        Intent intent = getIntent();
        rtc = intent.getStringExtra("rtc");
    }

    /**
     * 初始化SDK
     */
    private void initRtcEngine() {
        // 创建 RTC 实例
        AliRtcEngine.setH5CompatibleMode(1);
        mAliRtcEngine = AliRtcEngine.getInstance(getApplicationContext());

        // 设置监听回调
        mAliRtcEngine.setRtcEngineEventListener(mEventListener);
        mAliRtcEngine.setRtcEngineNotify(mEngineNotify);
        if(mAliRtcEngine!=null){
            // The second argument of setCameraZoom is the torch flag that onClick toggles; false
            // here starts the call with the torch off.
            mAliRtcEngine.setCameraZoom(0,false,true);
            AliRtcEngine.setH5CompatibleMode(1);
            mAliRtcEngine.enableSpeakerphone(true);
        }

        // Joining happens only when the backend reply arrives, so startPreview, which onCreate
        // calls right after this, runs before the channel is joined.
        postVideoChat();

    }

    /**
     * 向服务器请求rtc信息
     */
    private void postVideoChat() {

        // Builds the request body from the intent JSON, and all seven keys read below are
        // required. If any is missing or of the wrong type, the catch leaves json empty and that
        // empty string is still posted.
        ApiService currentApi = PLHttpFactory.getCurrentApi(ApiService.class);

        VideoChatBean videoChatBean = new VideoChatBean();
        String json = "";


        try {
            JSONObject rtcObject = new JSONObject(rtc);
            videoChatBean.setAppID(rtcObject.getString("appID"));
            videoChatBean.setChannelID(rtcObject.getString("channelID"));
            videoChatBean.setChannelKey(rtcObject.getString("channelKey"));
            videoChatBean.setNonce(rtcObject.getString("nonce"));
            videoChatBean.setRecoverd(rtcObject.getBoolean("recovered"));
            videoChatBean.setTimestamp(rtcObject.getString("timestamp"));
            videoChatBean.setUserId(rtcObject.getString("userId"));

            Gson gson = new Gson();
            json = gson.toJson(videoChatBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println(json);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The stored user token goes in alongside the body. Retrofit runs the call off the calling
        // thread and, on Android, normally delivers the callback on the main thread.
        Call<BaseBean<VideoChat>> call = currentApi.postVideoChat(AppPreference.getUserPreference().getToken(), body);

        call.enqueue(new Callback<BaseBean<VideoChat>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoChat>> call, Response<BaseBean<VideoChat>> response) {
                if(response.isSuccessful()){
                    // Only code 0 with non-null data leads to joinChannel. Any other code ends the
                    // callback with no action and no message.
                    if(response.body().getCode() == 0){
                        VideoChat data = response.body().getData();
                        System.out.println(data);
                        if(data!=null){
                            AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
                            aliRtcAuthInfo.setAppid(data.getAppID());
                            //一次性的随机字符串
                            aliRtcAuthInfo.setNonce(data.getNonce());
                            aliRtcAuthInfo.setTimestamp(data.getTimestamp());
                            //用于标识用户
                            aliRtcAuthInfo.setUserId(data.getUserId());
                            aliRtcAuthInfo.setToken(data.getToken());
                            //频道id
                            aliRtcAuthInfo.setConferenceId(data.getChannelID());
                            //全局负载均衡服务
                            aliRtcAuthInfo.setGslb(gslb);

                            // 加入频道
                            if(mAliRtcEngine!=null){
                                // The join result arrives in onJoinChannelResult, which then
                                // publishes the local stream.
                                mAliRtcEngine.joinChannel(aliRtcAuthInfo, mDisplayName);
                            }
                        }
                    }

                }else{
                    //Token失效刷新token
                    String errorInfo = null;
                    try {
                        errorInfo = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean simpleBean = gson.fromJson(errorInfo,SimpleBean.class);
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            //刷新token
                            RefreshToken.getInstance(VideoChatActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseBean<VideoChat>> call, Throwable t) {
                // Network failures are only printed, so the screen stays in preview without
                // joining.
                System.out.println(t.getMessage());
            }
        });
    }

    /**
     * SDK回调
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        /**
         * 加入频道
         * @param i
         */
        @Override
        public void onJoinChannelResult(int i) {
            // 发布
            mAliRtcEngine.publish();
        }

        /**
         * 离开频道
         * @param i
         */
        @Override
        public void onLeaveChannelResult(int i) {

        }

        // The remaining result, error, warning and network-quality callbacks are empty, so
        // publish, subscribe and error outcomes are not shown to the user.
        @Override
        public void onPublishResult(int code, String b) {

        }

        @Override
        public void onSubscribeResult(String s, int i, AliRtcEngine.AliRtcVideoTrack trackStatus, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack) {

        }

        @Override
        public void onUnpublishResult(int code) {

        }

        @Override
        public void onUnsubscribeResult(int result, String s) {

        }

        @Override
        public void onOccurError(int i) {

        }

        @Override
        public void onOccurWarning(int i) {

        }

        @Override
        public void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality) {

        }
    };
    /**
     * 远端流变化回调
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {

        /**
         * remote user device tracks callback
         * @param uid : remote uid
         * @param audioTrack : audio attribution
         * @param videoTrack : video attribution
         */
        @Override
        public void onRemoteTrackAvailableNotify(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            // The view update touches the view hierarchy, so it is posted to the UI thread.
            // updateDisplay posts once more, which only adds a second hop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDisplay(uid, videoTrack, audioTrack);
                }
            });
        }

        /**
         * 订阅变化回调
         * @param s
         * @param audioTrack
         * @param videoTrack
         */
        @Override
        public void onSubscribeChangedNotify(String s, AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {

        }

        @Override
        public void onRemoteUserOnLineNotify(String s) {

        }

        @Override
        public void onRemoteUserOffLineNotify(String s) {

        }

        /**
         * remote user unpublish callback
         * @param s : remote user id
         */
        @Override
        public void onRemoteUserUnPublish(AliRtcEngine aliRtcEngine, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every remote view is removed, not only this user's, because mRemoteView
                    // holds views for one user at a time.
                    mRemoteView.removeAllViews();
                }
            });
        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliSubscriberInfos, int i) {

        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliParticipantInfos, int i) {

        }

        @Override
        public void onBye(int i) {

        }


        @Override
        public void onFirstFramereceived(String s, String s1, String s2, int i) {

        }
    };

    /**
     * Must run after initView and initRtcEngine, since it needs both mLocalView and the engine. It
     * binds the local camera track with auto render mode and starts the camera preview before any
     * channel is joined.
     */
    private void startPreview() {
        mAliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
        mAliVideoCanvas.view = mLocalView;
        mAliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        mAliRtcEngine.setLocalViewConfig(mAliVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        mAliRtcEngine.startPreview();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出频道，释放实例
        if (mAliRtcEngine != null) {
            // After the channel is left the field is nulled, so the null checks in onClick and in
            // the join callback skip work after teardown. The engine is only asked to leave here.
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取手机屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // Refreshed on each resume and read by updateDisplay when it sizes remote views.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void showToast(final String content) {
        // The toast is posted to the UI thread, so this can be called from SDK callbacks.
        VideoChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoChatActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 创建新的RenderView用于显示远端流
     *
     * @param uid 远端用户Id
     * @param vt  远端流类型
     */
    private void updateDisplay(final String uid,final AliRtcEngine.AliRtcVideoTrack vt, final AliRtcEngine.AliRtcAudioTrack audioTrack) {
        // The canvases are fields of the Runnable, so the adding step below can reach whichever
        // ones the track type created.
        runOnUiThread(new Runnable() {
            SophonSurfaceView displayView = null;
            AliRtcEngine.AliVideoCanvas mVideoCanvas = null;
            AliRtcEngine.AliVideoCanvas screenCanvas = null;
            @Override
            public void run() {
                // AliRtcVideoTrackNo creates nothing and falls through to removeAllViews, which
                // clears the remote area when a user stops sending video.
                if (vt != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                        mVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                        displayView = new SophonSurfaceView(VideoChatActivity.this);
                        displayView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        // Placing each remote surface on top makes it draw over the other surfaces
                        // in the window, including the local preview.
                        displayView.setZOrderOnTop(true);
                        displayView.setZOrderMediaOverlay(true);
                        mVideoCanvas.view = displayView;
                        mVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                        mAliRtcEngine.setRemoteViewConfig(mVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                        screenCanvas  = new AliRtcEngine.AliVideoCanvas();
                        SophonSurfaceView screenDisplay = new SophonSurfaceView(VideoChatActivity.this);
                        screenDisplay.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        screenDisplay.setZOrderOnTop(true);
                        screenDisplay.setZOrderMediaOverlay(true);
                        screenCanvas.view = screenDisplay;
                        screenCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                        mAliRtcEngine.setRemoteViewConfig(screenCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                    } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                        mVideoCanvas = new AliRtcEngine.AliVideoCanvas();
                        SophonSurfaceView surfaceView = new SophonSurfaceView(VideoChatActivity.this);
                        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        surfaceView.setZOrderOnTop(true);
                        surfaceView.setZOrderMediaOverlay(true);
                        mVideoCanvas.view = surfaceView;
                        mVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                        // With both tracks, the camera and screen streams each get their own
                        // canvas and surface, both bound under the same uid.
                        mAliRtcEngine.setRemoteViewConfig(mVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                        screenCanvas = new AliRtcEngine.AliVideoCanvas();
                        SophonSurfaceView screenDisplay = new SophonSurfaceView(VideoChatActivity.this);
                        screenDisplay.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        screenDisplay.setZOrderOnTop(true);
                        screenDisplay.setZOrderMediaOverlay(true);
                        screenCanvas.view = screenDisplay;
                        screenCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
                        mAliRtcEngine.setRemoteViewConfig(screenCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                    }
                }
                // Clearing before adding makes a new notification replace any earlier user's
                // views. With Both, two 360x480 views are added on a 1080x1920 screen.
                mRemoteView.removeAllViews();
                if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    mRemoteView.addView(mVideoCanvas.view, screenWidth/3, screenHeight/4);
                } else if (vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    mRemoteView.addView(screenCanvas.view, screenWidth/3, screenHeight/4);
                } else if(vt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth){
                    mRemoteView.addView(mVideoCanvas.view, screenWidth/3, screenHeight/4);
                    mRemoteView.addView(screenCanvas.view, screenWidth/3, screenHeight/4);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_camera:
                if(mAliRtcEngine!=null){
                    mAliRtcEngine.switchCamera();
                }
                break;
            case R.id.rl_flash:
                if(mAliRtcEngine!=null){
                    // The toggle does nothing until the engine exists. isFlash, the icon and the
                    // label flip together, so the label names the action the next tap performs.
                    if(isFlash){
                        mAliRtcEngine.setCameraZoom(0f,false,true);
                        isFlash = false;
                        Glide.with(this).load(R.mipmap.icon_falsh_open).into(iv_flash);
                        tv_flash.setText("打开闪光灯");
                    }else{
                        mAliRtcEngine.setCameraZoom(0f,true,true);
                        isFlash = true;
                        Glide.with(this).load(R.mipmap.icon_falsh_close).into(iv_flash);
                        tv_flash.setText("关闭闪光灯");
                    }
                }
                break;
            case R.id.rl_videoClose:
                //关闭页面
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the requestPermissions call in onCreate.
        if (requestCode == 1) {
            //检查动态申请权限的结果
            if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)){
                //权限申请都通过后的操作
                readIntent();
                initView();
                initRtcEngine();
                startPreview();
            }else{
                Toast.makeText(VideoChatActivity.this, "您未赋予权限，视频连接不能启动，请赋予权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
