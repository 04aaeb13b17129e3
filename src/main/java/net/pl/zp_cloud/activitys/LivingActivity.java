/*
 * Runs a full-screen live-streaming screen built on AlivcLivePusher. onCreate reads a push config,
 * push URL and orientation ordinal from the launching intent, then initLivePush overrides several
 * config settings, builds the pusher and attaches face-detect and beauty filters. Camera preview
 * starts when the preview surface is first created. Buttons start or stop the push, pause or
 * resume it, toggle flash, switch camera and show the beauty panel. Pusher callbacks show toasts
 * and keep isPushStarted current, which gates the pause button; onPause, onResume and onDestroy
 * pause, resume and destroy the pusher in step with the activity.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.SurfaceStatus;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.LiveBeautyAdapter;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class LivingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys shared by startActivity (writer) and onCreate (reader); the config key is
     * written inline as a literal in both places instead.
     */
    private static final String PUSH_URL = "push_url";
    private static final String ORIENTATION_KEY = "orientation_key";

    private ImageView mFlash;
    private ImageView mCamera;
    private ImageView mBeauty;

    private TextView pushTv;
    private TextView pauseTv;

    /**
     * Tracks the preview surface through UNINITED, CREATED, CHANGED, DESTROYED and RECREATED;
     * preview is started only on the UNINITED to CREATED step.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private AlivcLivePusher mAlivcLivePusher = null;
    /**
     * Chooses the async variants of preview start and resume; nothing in this class reassigns it,
     * so the async calls are the ones taken.
     */
    private boolean mAsync = true;
    private boolean isFlash = false;
    /**
     * Remembers the user's last flash choice so the flash icon can be restored when switching back
     * from the front camera, which forces it off.
     */
    private boolean flashState = true;
    /**
     * Compared against CAMERA_TYPE_FRONT's id to decide whether flash is usable; each camera tap
     * swaps it between the front and back ids.
     */
    private int mCameraId = 1;

    private RelativeLayout openBeautyLayout;
    private LinearLayout closeBeautyLayout;
    private GridView beautyGridview;
    private Animation animationHide;
    private Animation animationShow;
    private boolean isBeautyShow = false;

    private AlivcLivePushConfig mAlivcLivePushConfig;
    private String pushUrl;     //推流地址
    /**
     * User's pause choice, written by the pause button and read by onResume so an explicitly
     * paused push is not resumed when the screen returns.
     */
    private boolean isPause = false;
    /**
     * Set only by pusher info callbacks (started, restarted, stopped), so it follows the SDK's
     * view of the push rather than the button state.
     */
    private boolean isPushStarted;

    /**
     * Holds an AlivcPreviewOrientationEnum ordinal rather than the enum, so every check compares
     * against .ordinal().
     */
    private int mOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal();
    private SurfaceView mPreviewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for the whole stream so the device does not sleep mid-broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The flash starts off, so the remembered flash choice starts off too.
        flashState = isFlash;
        // 加载动画
        animationHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_from_bottom);
        animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);

        // The caller must supply this config; initLivePush calls setters on it without a null
        // check.
        mAlivcLivePushConfig = (AlivcLivePushConfig) getIntent().getSerializableExtra("AlivcLivePushConfig");
        // Written with putSerializable but read as a string extra; this works because the stored
        // object is a String.
        pushUrl = getIntent().getStringExtra(PUSH_URL);
        mOrientation = getIntent().getIntExtra(ORIENTATION_KEY,
                AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());


        // Requested before the layout is inflated; an ordinal matching none of the three cases
        // leaves the current orientation request unchanged.
        setOrientation(mOrientation);
        setContentView(R.layout.activity_living);
        initView();
    }

    private void setOrientation(int orientation) {
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Launch helper that packs the URL, config and orientation into the intent under the keys
     * onCreate reads.
     */
    public static void startActivity(Activity activity, String pushUrl,
                                     AlivcLivePushConfig pushConfig,
                                     AlivcPreviewOrientationEnum previewOrientationEnum) {
        Intent intent = new Intent(activity, LivingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AlivcLivePushConfig", pushConfig);
        bundle.putSerializable(PUSH_URL, pushUrl);
        // Sent as an ordinal, so sender and receiver must use the same enum declaration order.
        intent.putExtra(ORIENTATION_KEY, previewOrientationEnum.ordinal());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        this.pushTv = findViewById(R.id.push_tv);
        this.pushTv.setOnClickListener(this);
        // Selected means the next tap starts pushing; onClick reads this flag and flips it after
        // each tap.
        this.pushTv.setSelected(true);
        // 创建圆角矩形
        GradientDrawable pushDrawable = new GradientDrawable();
        // GradientDrawable sizes are in pixels: corners of radius 6 with a 2-pixel green stroke,
        // filled with the same green at alpha 0x1A (about 10% opacity).
        pushDrawable.setCornerRadius(6);
        pushDrawable.setStroke(2, Color.parseColor("#37BC9B"));
        pushDrawable.setColor(Color.parseColor("#1A37BC9B"));
        this.pushTv.setBackground(pushDrawable);

        this.pauseTv = findViewById(R.id.pause_tv);
        this.pauseTv.setOnClickListener(this);
        // Unselected means the next tap pauses; the pause handler flips it.
        this.pauseTv.setSelected(false);
        // 创建圆角矩形
        GradientDrawable pauseDrawable = new GradientDrawable();
        pauseDrawable.setCornerRadius(6);
        pauseDrawable.setStroke(2, Color.parseColor("#FC6E51"));
        pauseDrawable.setColor(Color.parseColor("#1AFC6E51"));
        this.pauseTv.setBackground(pauseDrawable);

        openBeautyLayout = findViewById(R.id.open_beauty_layout);
        closeBeautyLayout = findViewById(R.id.beauty_close);
        closeBeautyLayout.setOnClickListener(this);

        //美颜
        beautyGridview = findViewById(R.id.beauty_gridview);
        // Portrait shows the beauty options in one column; both landscape orientations use two.
        if (mOrientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            beautyGridview.setNumColumns(1);
        } else {
            beautyGridview.setNumColumns(2);
        }


        mFlash = findViewById(R.id.flash);
        mFlash.setSelected(isFlash);
        mFlash.setOnClickListener(this);
        // Flash can only be tapped when the current camera is not the front one; the camera
        // handler recomputes this after every switch.
        mFlash.setClickable(!(mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()));

        mCamera = findViewById(R.id.camera);
        mCamera.setSelected(true);
        mCamera.setOnClickListener(this);

        mBeauty = findViewById(R.id.beauty_button);
        mBeauty.setSelected(true);
        mBeauty.setOnClickListener(this);

        mPreviewView = findViewById(R.id.preview_view);
        // Must run before the surface callback is registered, because surfaceCreated starts
        // preview through mAlivcLivePusher; it also needs beautyGridview to be found already,
        // since it sets that grid's adapter.
        initLivePush();
        mPreviewView.getHolder().addCallback(mCallback);


        PLLogUtils.d("Living", PLScreenUtils.getScreenWidth() + "-----" + PLScreenUtils.getScreenHeight());
        // One-shot listener: it unregisters itself first, so the measured preview size is logged
        // once, after the first layout pass.
        mPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPreviewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                PLLogUtils.d("Living",mPreviewView.getWidth()+"++++++++"+mPreviewView.getHeight());
            }
        });
    }


    /**
     * 初始化推流核心对象pusher,并设置初始化后相关的监听器
     */
    private void initLivePush() {
        // Clears the static screen-capture permission data, then overwrites the caller's config
        // with fixed values: 20 fps, bitrate control on, AAC-LC audio, resolution-first quality,
        // automatic resolution lowering and aspect-fit preview.
        AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        mAlivcLivePushConfig.setEnableAutoResolution(true); //设置自动降分辨率
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);
        mAlivcLivePusher = new AlivcLivePusher();
        // Init failures are only printed; execution continues and the listeners below are still
        // attached to the same pusher object.
        try {
            mAlivcLivePusher.init(this, mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        /**
         * 设置人脸检测处理回调接口
         */

        mAlivcLivePusher.setCustomDetect(new AlivcLivePushCustomDetect() {
            @Override
            public void customDetectCreate() {
                // The face filter is created only when the SDK calls this hook, so taoFaceFilter
                // stays null until then and the other hooks check for that.
                taoFaceFilter = new TaoFaceFilter(getApplicationContext());
                taoFaceFilter.customDetectCreate();
            }

            @Override
            public long customDetectProcess(long faceInfo, int format, int width,
                                            int height, int textureId, long extra) {
                // Returns 0 while no face filter exists, for example if processing is requested
                // before the create hook has run.
                if (taoFaceFilter != null) {
                    return taoFaceFilter.customDetectProcess(faceInfo, format, width, height, textureId, extra);
                } else {
                    return 0;
                }
            }

            @Override
            public void customDetectDestroy() {
                if (taoFaceFilter != null) {
                    taoFaceFilter.customDetectDestroy();
                }
            }
        });

        mAlivcLivePusher.setCustomFilter(new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate() {
                // Like the face filter, the beauty filter exists only between the SDK's create and
                // destroy hooks.
                taoBeautyFilter = new TaoBeautyFilter();
                taoBeautyFilter.customFilterCreate();
            }

            @Override
            public void customFilterUpdateParam(float beauty, float buffing, float whitening,
                                                float cheekpink, float enlargeeye, float shrinkface, float shortenface) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterUpdateParam(beauty, buffing, whitening,
                            cheekpink, enlargeeye, shrinkface, shortenface);
                }
            }

            @Override
            public void customFilterSwitch(boolean isOpen) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterSwitch(isOpen);
                }
            }

            @Override
            public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                if (taoBeautyFilter != null) {
                    // Without a filter the input texture id is returned unchanged, so frames pass
                    // through unbeautified instead of being dropped.
                    return taoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
                } else {
                    return inputTexture;
                }
            }

            @Override
            public void customFilterDestroy() {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterDestroy();
                }
                // Nulling after destroy sends any later process call down the pass-through branch
                // rather than into a destroyed filter.
                taoBeautyFilter = null;
            }
        });

        mAlivcLivePusher.setLivePushInfoListener(mPushInfoListener);
        mAlivcLivePusher.setLivePushErrorListener(mPushErrorListener);
        mAlivcLivePusher.setLivePushNetworkListener(mPushNetworkListener);
        // The adapter receives the pusher so the beauty grid can change filter settings on it
        // directly.
        beautyGridview.setAdapter(new LiveBeautyAdapter(this, mAlivcLivePusher));
    }

    /**
     * Null until the SDK invokes the matching create hooks set up in initLivePush.
     */
    TaoBeautyFilter taoBeautyFilter;
    TaoFaceFilter taoFaceFilter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_tv:  //开始/停止按钮
                // Reads the button state before flipping it. Example: first tap, selected is true,
                // so startPushAysnc runs; the posted update then shows "停止推流" and clears
                // selection, so the next tap stops the push.
                final boolean isPush = pushTv.isSelected();
                if (isPush) {
                    //开始推流
                    mAlivcLivePusher.startPushAysnc(pushUrl);
                } else {
                    //停止推流
                    mAlivcLivePusher.stopPush();
                }
                //刷新UI
                pushTv.post(new Runnable() {
                    @Override
                    public void run() {
                        pushTv.setText(isPush ? "停止推流" : "开始推流");
                        pushTv.setSelected(!isPush);
                    }
                });
                break;
            case R.id.pause_tv: //暂停/继续按钮
                // Until onPushStarted has fired, pause taps are ignored and the button keeps its
                // state.
                if (isPushStarted) {   //如果没有开始推流，不能继续/暂停
                    // This local (the state before the tap) shadows the isPause field that onResume
                    // reads; the field takes the state after the tap, so a paused push stays paused
                    // when the screen comes back.
                    final boolean isPause = pauseTv.isSelected();
                    LivingActivity.this.isPause = !isPause;
                    // Example: the button is unselected, so the local isPause is false; the pusher
                    // pauses, the field becomes true, and the button shows "继续" and becomes
                    // selected.
                    if (!isPause) {
                        mAlivcLivePusher.pause();   //暂停推流
                    } else {
                        if (mAsync) {
                            mAlivcLivePusher.resumeAsync(); //继续推流
                        } else {
                            mAlivcLivePusher.resume();  //继续推流
                        }
                    }
                    pauseTv.post(new Runnable() {
                        @Override
                        public void run() {
                            pauseTv.setText(isPause ? "暂停" : "继续");
                            pauseTv.setSelected(!isPause);
                        }
                    });
                }
                break;
            case R.id.flash:    //闪光灯
                // Sets the torch to the opposite of the icon's current state and records that
                // choice in flashState before the icon itself is flipped on the UI thread.
                mAlivcLivePusher.setFlash(!mFlash.isSelected());
                flashState = !mFlash.isSelected();
                mFlash.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlash.setSelected(!mFlash.isSelected());
                    }
                });
                break;
            case R.id.camera:   //切换摄像头
                // Toggles the tracked id alongside switchCamera so the flash rules below can tell
                // which camera is active.
                if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                    mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
                } else {
                    mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
                }
                mAlivcLivePusher.switchCamera();
                mFlash.post(new Runnable() {
                    @Override
                    public void run() {

                        // Front camera: flash is disabled and shown off. Back camera: the icon
                        // shows flashState, the last user choice, not whatever the torch hardware
                        // reports.
                        mFlash.setClickable(!(mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()));
                        if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                            mFlash.setSelected(false);
                        } else {
                            mFlash.setSelected(flashState);
                        }

                    }
                });

                break;
            case R.id.beauty_button:    //美颜
                // The visibility change takes effect at once, with the slide animation played over
                // it; the close layout is shown or hidden together with the panel.
                isBeautyShow = !isBeautyShow;
                if (isBeautyShow) {
                    openBeautyLayout.setAnimation(animationShow);
                    animationShow.start();
                    openBeautyLayout.setVisibility(View.VISIBLE);
                    closeBeautyLayout.setVisibility(View.VISIBLE);
                } else {
                    openBeautyLayout.setAnimation(animationHide);
                    animationHide.start();
                    openBeautyLayout.setVisibility(View.GONE);
                    closeBeautyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.beauty_close:
                // Unlike a plain visibility change, this also resets isBeautyShow so the next
                // beauty tap opens the panel again.
                hideBeautyLayout();
                break;
            case R.id.back_iv:
                // Finishing leads to onDestroy, which destroys the pusher.
                finish();
                break;
        }
    }

    //隐藏美颜
    private void hideBeautyLayout() {
        openBeautyLayout.setAnimation(animationHide);
        animationHide.start();
        openBeautyLayout.setVisibility(View.GONE);
        closeBeautyLayout.setVisibility(View.GONE);
        isBeautyShow = false;
    }

    /**
     * Drives mSurfaceStatus. Only the first creation starts preview; a recreation after destroy is
     * only recorded as RECREATED.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Because surfaceChanged sets CHANGED after creation, a later destroy and create goes
            // CHANGED, DESTROYED, RECREATED, and preview is not restarted here.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
                        if (mAsync)
                            mAlivcLivePusher.startPreviewAysnc(mPreviewView);
                        else
                            mAlivcLivePusher.startPreview(mPreviewView);
                    } catch (IllegalArgumentException e) {
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }
    };

    /**
     * Of these callbacks, only push started, stopped and restarted act: they toast and update
     * isPushStarted, which the pause button depends on.
     */
    AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {

        }

        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            PLToastUtils.showShort("开始推流");
            isPushStarted=true;
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            PLToastUtils.showShort("停止推流");
            isPushStarted=false;
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            PLToastUtils.showShort("重启成功");
            isPushStarted=true;
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {

        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {

        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {

        }

    };

    /**
     * Errors are only shown as toasts; the push is left as it is. onSDKError skips null errors,
     * while onSystemError calls toString on error without a null check.
     */
    AlivcLivePushErrorListener mPushErrorListener = new AlivcLivePushErrorListener() {

        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            PLToastUtils.showShort("系统错误："+error.toString());
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            if (error != null) {
                PLToastUtils.showShort("SDK错误："+error.toString());
            }
        }
    };

    /**
     * Network and reconnect events only produce toasts; the push is not stopped or restarted from
     * here.
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {

        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            PLToastUtils.showShort("网络差，请退出或者重连");
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            PLToastUtils.showShort("网络恢复");
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            PLToastUtils.showShort("重连开始");
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            PLToastUtils.showShort("重连失败");
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            PLToastUtils.showShort("重连成功");
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            PLToastUtils.showShort("发送数据超时");
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            PLToastUtils.showShort("连接失败");
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            // Returns null instead of a fresh URL, so no replacement URL is handed back to the
            // SDK.
            PLToastUtils.showShort("流即将过期，请更换url");
            return null;
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {

        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {

        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
            PLToastUtils.showShort("发送消息");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mAlivcLivePusher != null) {
            try {
                if (!isPause) {
                    if (mAsync) {
                        mAlivcLivePusher.resumeAsync();
                    } else {
                        mAlivcLivePusher.resume();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (mAlivcLivePusher != null) {
                mAlivcLivePusher.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The pusher is destroyed before its references are dropped, and super.onDestroy runs
        // last.
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.destroy();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mPreviewView = null;
        mAlivcLivePushConfig = null;
        mAlivcLivePusher = null;
        super.onDestroy();
    }
}
