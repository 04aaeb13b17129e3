/*
 * Runs the pre-broadcast screen for a live stream. It loads the saved push settings (resolution,
 * orientation, camera and quality mode) from AppPreference into fields and widgets, and shows the
 * details of the LiveBean passed in the intent. Radio groups and a seek bar overwrite those fields
 * whenever the user changes a choice. Tapping start requests camera and microphone permissions;
 * once they are granted, the current field values are copied into an AlivcLivePushConfig and
 * LivingActivity is launched with the stream's push URL.
 */
package net.pl.zp_cloud.activitys;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

/**
 * 直播准备
 */
public class LiveReadyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Band boundaries on the resolution seek bar: each band maps to one resolution in
     * onProgressChanged, and on release the thumb snaps to the band's upper bound, e.g. progress
     * 35 lies in (20, 40], shows 360p and snaps to 40.
     */
    private static final int PROGRESS_0 = 0;
    private static final int PROGRESS_20 = 20;
    private static final int PROGRESS_40 = 40;
    private static final int PROGRESS_60 = 60;
    private static final int PROGRESS_80 = 80;
    private static final int PROGRESS_100 = 100;

    /**
     * Starts from the stored preference and is then overwritten by onProgressChanged; it is the
     * value handed to setResolution when the stream starts.
     */
    private AlivcResolutionEnum mDefinition;
    private TextView mResolutionNum;

    /**
     * Set only when the stored camera id matches front or back, or when the user picks a button;
     * otherwise it stays null and is passed as null to setCameraType.
     */
    private AlivcLivePushCameraTypeEnum cameraTypeEnum;
    /**
     * Created empty in initView and filled only in onGranted, so it reflects the choices made at
     * the moment start is tapped.
     */
    AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcQualityModeEnum qualityModeEnum;
    private AlivcPreviewOrientationEnum mOrientationEnum;
    /**
     * Null when the intent carries no live detail extra; the detail labels then stay blank, copy
     * does nothing, and start does nothing after permission.
     */
    private LiveBean liveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ready);

        mImmersionBar.titleBar(R.id.toolbar).init();

        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);


        initView();
    }

    private void initView() {
        mAlivcLivePushConfig = new AlivcLivePushConfig();

        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.start_push).setOnClickListener(this);


        /**
         * 清晰度进度条
         */
        SeekBar qualitySeekBar = findViewById(R.id.resolution_seekbar);
        // The progress is set before the listener is attached, so this call does not run
        // onProgressChanged; the resolution and label therefore come from the separate preference
        // reads below.
        qualitySeekBar.setProgress(AppPreference.getLivePreferences().getProgressResolution());
        qualitySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mDefinition = AppPreference.getLivePreferences().getResolutionAlivc();
        mResolutionNum = findViewById(R.id.resolution_text);
        // The preference value gets an uppercase "P" suffix, while the seek bar listener writes
        // labels with a lowercase "p".
        mResolutionNum.setText(AppPreference.getLivePreferences().getResolutionNum() + "P");

        /**
         * 横竖屏
         */
        RadioGroup radioGroup = findViewById(R.id.screen_orientation);
        RadioButton radioButtonHorizontal = findViewById(R.id.screen_horizontal);
        RadioButton radioButtonVertical = findViewById(R.id.screen_vertical);
        // Buttons are checked before the listener is attached, so the field keeps the stored enum
        // rather than being reset by the listener; an orientation other than these two leaves both
        // buttons unchecked.
        mOrientationEnum = AppPreference.getLivePreferences().getOrientation();
        int mOrientation = mOrientationEnum.getOrientation();
        if (mOrientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()) {
            radioButtonHorizontal.setChecked(true);
        } else if (mOrientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()) {
            radioButtonVertical.setChecked(true);
        }

        // Only records the choice; nothing is applied until start is pressed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.screen_horizontal:
                        mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                        break;
                    case R.id.screen_vertical:
                        mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                        break;
                    default:
                        break;
                }
            }
        });

        /**
         * 前后置摄像头
         */
        RadioGroup cameraRadioGroup = findViewById(R.id.camera_radiogroup);
        // The stored value is a camera id, compared against each enum's getCameraId to pick the
        // checked button and the initial enum.
        int type = AppPreference.getLivePreferences().getCameraType();
        RadioButton camerFront = findViewById(R.id.camera_front);
        RadioButton camerAfter = findViewById(R.id.camera_after);
        if (type == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
            camerFront.setChecked(true);
            cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        } else if (type == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
            camerAfter.setChecked(true);
            cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        }

        cameraRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.camera_front:
                        cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
                        break;
                    case R.id.camera_after:
                        cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
                        break;
                    default:
                        break;
                }
            }
        });

        /**
         * 分辨率/帧率优先
         */
        RadioGroup qualityRadioGroup = findViewById(R.id.quality_mode_radiogroup);
        RadioButton firstQuality = findViewById(R.id.first_quality);
        RadioButton firstFluency = findViewById(R.id.first_fluency);
        qualityModeEnum = AppPreference.getLivePreferences().getQualityMode();
        // Compared as an integer against each mode's code; a code matching neither leaves both
        // buttons unchecked, while the field still holds the stored enum.
        int mQualityModeTo = qualityModeEnum.getQualityMode();
        if (mQualityModeTo == AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()) {
            firstQuality.setChecked(true);
        } else if (mQualityModeTo == AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()) {
            firstFluency.setChecked(true);
        }
        qualityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.first_quality:
                        qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
                        break;
                    case R.id.first_fluency:
                        qualityModeEnum = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
                        break;
                    default:
                        break;
                }
            }
        });

        TextView title=findViewById(R.id.live_ready_title);
        TextView time=findViewById(R.id.live_ready_time);
        TextView location=findViewById(R.id.live_ready_location);
        TextView mission=findViewById(R.id.live_ready_mission);
        TextView copyUrl=findViewById(R.id.copy_push_url);

        // The copy button gets its listener only inside this check, so with no LiveBean tapping it
        // has no effect.
        if (liveBean != null){
            title.setText(liveBean.getTitle());
            time.setText(liveBean.getStartTimeString());
            location.setText(liveBean.getLocation());
            mission.setText(liveBean.getMission());
            copyUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = "";
                    if (liveBean != null){
                        str = liveBean.getPushStreamUrl();
                    }

                    // A null or empty push URL shows a toast instead of putting an empty clip on
                    // the clipboard.
                    if (str == null || str.length() == 0){
                        PLToastUtils.showShort("复制的内容为空");
                    }else {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Places the URL on the clipboard as plain text under the label "PushUrl",
                        // replacing the current primary clip.
                        ClipData clipData = ClipData.newPlainText("PushUrl",str);
                        cm.setPrimaryClip(clipData);
                        PLToastUtils.showShort("复制成功");
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.start_push:
                // Camera and audio are both requested before anything is configured, because the
                // pusher needs the camera for preview and the microphone for sound.
                PLPermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Copies the four fields into the config at tap time, so a choice changed
                        // after an earlier start attempt is picked up on the next one.
                        mAlivcLivePushConfig.setPreviewOrientation(mOrientationEnum);
                        mAlivcLivePushConfig.setQualityMode(qualityModeEnum);
                        mAlivcLivePushConfig.setResolution(mDefinition);
                        mAlivcLivePushConfig.setCameraType(cameraTypeEnum);

                        // With no LiveBean nothing happens and no message is shown, even though
                        // permissions were granted.
                        if (liveBean != null){
                            String string = liveBean.getPushStreamUrl();
                            if (!TextUtils.isEmpty(string)) {
                                // The orientation is passed again alongside the config, so
                                // LivingActivity receives it directly as well as inside the
                                // config.
                                LivingActivity.startActivity(LiveReadyActivity.this, string, mAlivcLivePushConfig, mOrientationEnum);
                            } else {
                                // An empty push URL is reported to the user instead of starting a
                                // stream with no destination.
                                PLToastUtils.showShort("直播地址失效");
                            }
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                }).request();
                break;
            default:
                break;
        }
    }

    /**
     * Maps seek bar progress to a resolution, updating both the label and mDefinition on every
     * change, including changes made by the snap in onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Bands are lower-exclusive and upper-inclusive, e.g. progress 50 falls in (40, 60]
            // and selects 480p, while exactly 0 selects 180p.
            if (progress <= PROGRESS_0) {
                mResolutionNum.setText("180p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_180P;
            } else if (progress > PROGRESS_0 && progress <= PROGRESS_20) {
                mResolutionNum.setText("240p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_240P;
            } else if (progress > PROGRESS_20 && progress <= PROGRESS_40) {
                mResolutionNum.setText("360p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_360P;
            } else if (progress > PROGRESS_40 && progress <= PROGRESS_60) {
                mResolutionNum.setText("480p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_480P;
            } else if (progress > PROGRESS_60 && progress <= PROGRESS_80) {
                mResolutionNum.setText("540p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_540P;
            } else if (progress > PROGRESS_80) {
                mResolutionNum.setText("720p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_720P;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // 松手后吸附到最近的档位
            int progress = seekBar.getProgress();
            // Each snap target is the upper bound of its band, so snapping never changes the
            // selected resolution: 50 snaps to 60 and 60 still maps to 480p. A progress of exactly
            // 0 matches no branch and stays at 0.
            if (progress < PROGRESS_0) {
                seekBar.setProgress(PROGRESS_0);
            } else if (progress > PROGRESS_0 && progress <= PROGRESS_20) {
                seekBar.setProgress(PROGRESS_20);
            } else if (progress > PROGRESS_20 && progress <= PROGRESS_40) {
                seekBar.setProgress(PROGRESS_40);
            } else if (progress > PROGRESS_40 && progress <= PROGRESS_60) {
                seekBar.setProgress(PROGRESS_60);
            } else if (progress > PROGRESS_60 && progress <= PROGRESS_80) {
                seekBar.setProgress(PROGRESS_80);
            } else if (progress > PROGRESS_80) {
                seekBar.setProgress(PROGRESS_100);
            }
        }
    };

}
