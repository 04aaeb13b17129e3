/*
 * Lets the user pick live-push settings and writes each choice to the live preferences as soon as
 * it changes. The settings are resolution on a seek bar, preview orientation, front or back
 * camera, and a resolution-first or fluency-first quality mode. initView first reads the stored
 * values to place the seek bar and check the matching radio buttons, and only then attaches the
 * listeners, so restoring the screen writes nothing back. The seek bar listener maps progress to
 * one of six resolutions and, when the user lets go, snaps the thumb to the top of its band.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;

public class SettingLiveActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Upper edges of the six seek bar bands; a progress value belongs to the first band whose edge
     * is at or above it, so 0 alone is the lowest band.
     */
    private static final int PROGRESS_0 = 0;
    private static final int PROGRESS_20 = 20;
    private static final int PROGRESS_40 = 40;
    private static final int PROGRESS_60 = 60;
    private static final int PROGRESS_80 = 80;
    private static final int PROGRESS_100 = 100;

    /**
     * Resolution label, written once from the stored value in initView and again on every seek bar
     * change.
     */
    private TextView mResolutionNum;
    /**
     * Orientation read from preferences in initView; it only decides which radio button starts
     * checked.
     */
    private AlivcPreviewOrientationEnum mOrientationEnum;

    /**
     * Quality mode read from preferences in initView; it only decides which radio button starts
     * checked.
     */
    private AlivcQualityModeEnum qualityModeEnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_live);
        // mImmersionBar comes from BaseActivity and is bound to this screen's toolbar before the
        // views are wired.
        mImmersionBar.titleBar(R.id.toolbar).init();

        initView();
    }

    private void initView(){
        findViewById(R.id.back_iv).setOnClickListener(this);
        SeekBar resolutionSeekBar = findViewById(R.id.resolution_seekbar);
        resolutionSeekBar.setProgress(AppPreference.getLivePreferences().getProgressResolution());

        resolutionSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mResolutionNum = findViewById(R.id.resolution_text);
        // The label comes from the stored resolution number with an upper-case "P", not from the
        // seek bar position.
        mResolutionNum.setText(AppPreference.getLivePreferences().getResolutionNum()+"P");

        RadioGroup radioGroup = findViewById(R.id.screen_orientation);
        RadioButton radioButtonHorizontal = findViewById(R.id.screen_horizontal);
        RadioButton radioButtonVertical = findViewById(R.id.screen_vertical);
        mOrientationEnum = AppPreference.getLivePreferences().getOrientation();
        // Orientation codes are compared rather than enum instances; a stored value matching
        // neither case leaves both buttons unchecked.
        int orientation = mOrientationEnum.getOrientation();
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()) {
            radioButtonHorizontal.setChecked(true);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()) {
            radioButtonVertical.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //设置推流横竖屏显示
                if(checkedId == R.id.screen_horizontal) {
                    // The enum's ordinal is what gets stored for the chosen orientation.
                    AppPreference.getLivePreferences().setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
                } else if(checkedId == R.id.screen_vertical) {
                    AppPreference.getLivePreferences().setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());
                }
            }
        });

        RadioGroup radioCameraGroup = findViewById(R.id.camera_radiogroup);
        // The camera choice is kept as the pusher enum's camera id; an id that is neither front
        // nor back leaves both buttons unchecked.
        int cameraType = AppPreference.getLivePreferences().getCameraType();
        RadioButton frontCameraBtn = findViewById(R.id.camera_front);
        RadioButton backCameraBtn = findViewById(R.id.camera_after);
        if (cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
            frontCameraBtn.setChecked(true);
        } else if (cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
            backCameraBtn.setChecked(true);
        }
        radioCameraGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.camera_front:
                        AppPreference.getLivePreferences().setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId());
                        break;
                    case R.id.camera_after:
                        AppPreference.getLivePreferences().setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
                        break;
                    default:
                        break;
                }
            }
        });

        //画质优先模式设置，优先分辨率orQM_RESOLUTION_FIRST还是优先流畅度QM_FLUENCY_FIRST
        RadioGroup radioQualityModeGroup = findViewById(R.id.quality_mode_radiogroup);
        RadioButton firstQuality = findViewById(R.id.first_quality);
        RadioButton firstFluency = findViewById(R.id.first_fluency);
        // Same restore-then-listen order as above: the button is checked before its group has a
        // listener, so nothing is saved during setup.
        qualityModeEnum = AppPreference.getLivePreferences().getQualityMode();
        int qualityMode = qualityModeEnum.getQualityMode();
        if (qualityMode == AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()) {
            firstQuality.setChecked(true);
        } else if (qualityMode == AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()) {
            firstFluency.setChecked(true);
        }
        radioQualityModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.first_quality:
                        // Saved as the getQualityMode() code, the same value compared when the
                        // screen restores its selection.
                        AppPreference.getLivePreferences().setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode());
                        break;
                    case R.id.first_fluency:
                        AppPreference.getLivePreferences().setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Maps progress 0–100 to a resolution and saves it on every change, including changes made by
     * setProgress in onStopTrackingTouch. For example, progress 33 falls in (20, 40] and gives
     * 360p, while 95 is above 80 and gives 720p.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(progress <= PROGRESS_0) {
                AppPreference.getLivePreferences().setResolution(180);
                mResolutionNum.setText("180p");
            } else if(progress > PROGRESS_0 && progress <= PROGRESS_20) {
                AppPreference.getLivePreferences().setResolution(240);
                mResolutionNum.setText("240p");
            } else if(progress > PROGRESS_20 && progress <= PROGRESS_40) {
                AppPreference.getLivePreferences().setResolution(360);
                mResolutionNum.setText("360p");
            } else if(progress > PROGRESS_40 && progress <= PROGRESS_60) {
                AppPreference.getLivePreferences().setResolution(480);
                mResolutionNum.setText("480p");
            } else if(progress > PROGRESS_60 && progress <= PROGRESS_80) {
                AppPreference.getLivePreferences().setResolution(540);
                mResolutionNum.setText("540p");
            } else if(progress > PROGRESS_80) {
                AppPreference.getLivePreferences().setResolution(720);
                mResolutionNum.setText("720p");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the released thumb to the upper edge of its band, so 33 becomes 40.
            // onProgressChanged fires again for this change, but 40 is in the same band, so the
            // saved value stays 360p. Progress 0 matches no branch and is left as it is.
            int spos = seekBar.getProgress();

            if(spos < PROGRESS_0) {
                seekBar.setProgress(PROGRESS_0);
            } else if(spos > PROGRESS_0 && spos <= PROGRESS_20) {
                seekBar.setProgress(PROGRESS_20);
            } else if(spos > PROGRESS_20 && spos <= PROGRESS_40) {
                seekBar.setProgress(PROGRESS_40);
            } else if(spos > PROGRESS_40 && spos <= PROGRESS_60) {
                seekBar.setProgress(PROGRESS_60);
            } else if(spos > PROGRESS_60 && spos <= PROGRESS_80) {
                seekBar.setProgress(PROGRESS_80);
            } else if(spos > PROGRESS_80) {
                seekBar.setProgress(PROGRESS_100);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
