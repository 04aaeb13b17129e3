/*
 * Persists live-streaming beauty levels and stream settings as ints in the private
 * SharedPreferences file named by Settings.PREFERENCE_NAME, the same file MessagePreference uses.
 * Each setter writes one key and commits synchronously. Each getter reads that key back, with a
 * fixed default when it is absent. Resolution, orientation and quality mode are stored as plain
 * ints and turned back into SDK enums on read, with unrecognised values mapped to a default. The
 * static clear resets only five of the beauty keys.
 */
package net.pl.zp_cloud.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

public class LivePreferences {

	/**
	 * Opened once per instance; every getter and setter reads and writes through this handle.
	 */
	private SharedPreferences sharedPreferences;
	private static final String WHITE = "white";
	private static final String BUFFING = "buffing";
	private static final String RUDDY = "ruddy";
	private static final String BRIGHTNESS = "brightness";
	private static final String CHEEKPINK = "cheekpink";
	private static final String SLIMFACE = "slimface";
	private static final String SHORTENFACE = "shortenface";
	private static final String BIGEYE = "bigeye";
	private static final String RESOLUTION = "resolution";
	private static final String ORIENTATION = "orientation";
	private static final String CAMERA_TYPE = "camera_type";
	private static final String QUALITY_MODE = "quality_mode";

	/**
	 * Builds a fresh wrapper on every call instead of caching one; the preferences file itself is
	 * shared, so separate instances read the same stored values.
	 */
	public static LivePreferences getInstance(Context context) {
		return new LivePreferences(context);
	}

	public LivePreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the value as given, with no range check, and commits synchronously while discarding
	 * commit's success flag; the other int setters follow the same pattern.
	 */
	public void setWhiteValue(int whiteValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(WHITE, whiteValue);
		editor.commit();
	}

	public int getWhiteValue() {
		// Returns 70 until a value has been stored, and again after clear removes the key.
		return sharedPreferences.getInt(WHITE, 70);
	}

	public void setBuffing(int buffingValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(BUFFING, buffingValue);
		editor.commit();
	}

	public int getBuffing() {
		return sharedPreferences.getInt(BUFFING, 40);
	}

	public void setRuddy(int ruddyValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(RUDDY, ruddyValue);
		editor.commit();
	}

	public int getRuddy() {
		return sharedPreferences.getInt(RUDDY, 40);
	}

	public void setBrightness(int brightnessValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(BRIGHTNESS, brightnessValue);
		editor.commit();
	}

	public int getBrightness() {
		return sharedPreferences.getInt(BRIGHTNESS, 50);
	}

	public void setCheekPink(int cheekPinkValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(CHEEKPINK, cheekPinkValue);
		editor.commit();
	}

	public int getCheekpink() {
		return sharedPreferences.getInt(CHEEKPINK, 15);
	}

	public void setSlimFace(int slimFaceValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(SLIMFACE, slimFaceValue);
		editor.commit();
	}

	public int getSlimFace() {
		return sharedPreferences.getInt(SLIMFACE, 40);
	}

	public void setShortenFace(int shortenFaceValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(SHORTENFACE, shortenFaceValue);
		editor.commit();
	}

	public int getShortenFace() {
		return sharedPreferences.getInt(SHORTENFACE, 50);
	}

	public void setBigEye(int bigEyeValue) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(BIGEYE, bigEyeValue);
		editor.commit();
	}

	public int getBigEye() {
		return sharedPreferences.getInt(BIGEYE, 30);
	}

	/**
	 * Maps the stored line count onto the SDK enum. Only 180, 240, 360, 480, 540 and 720 match;
	 * any other stored number, such as 1080, keeps the 720P starting value, as does a missing key
	 * through the 720 default.
	 */
	public AlivcResolutionEnum getResolutionAlivc() {
		AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_720P;

		int resolutionNum = sharedPreferences.getInt(RESOLUTION, 720);
		if (resolutionNum == 180) {
			resolution = AlivcResolutionEnum.RESOLUTION_180P;
		} else if (resolutionNum == 240) {
			resolution = AlivcResolutionEnum.RESOLUTION_240P;
		} else if (resolutionNum == 360) {
			resolution = AlivcResolutionEnum.RESOLUTION_360P;
		} else if (resolutionNum == 480) {
			resolution = AlivcResolutionEnum.RESOLUTION_480P;
		} else if (resolutionNum == 540) {
			resolution = AlivcResolutionEnum.RESOLUTION_540P;
		} else if (resolutionNum == 720) {
			resolution = AlivcResolutionEnum.RESOLUTION_720P;
		}
		return resolution;
	}

	/**
	 * Raw stored number with no validation, so it can differ from getResolutionAlivc when an
	 * unmatched value was saved.
	 */
	public int getResolutionNum() {
		return sharedPreferences.getInt(RESOLUTION, 720);
	}

	/**
	 * Converts the stored resolution to a position from 0 to 100 in steps of 20, e.g. 480 gives
	 * 60. An unmatched value leaves progress at 0, the same position as 180, whereas
	 * getResolutionAlivc treats that value as 720P.
	 */
	public int getProgressResolution() {
		int progress = 0;
		int resolutionNum = sharedPreferences.getInt(RESOLUTION, 720);
		if (resolutionNum == 180) {
			progress = 0;
		} else if (resolutionNum == 240) {
			progress = 20;
		} else if (resolutionNum == 360) {
			progress = 40;
		} else if (resolutionNum == 480) {
			progress = 60;
		} else if (resolutionNum == 540) {
			progress = 80;
		} else if (resolutionNum == 720) {
			progress = 100;
		}
		return progress;
	}

	/**
	 * The getters read this back as a line count from 180 to 720, so pass a value such as 360, not
	 * a 0–100 position.
	 */
	public void setResolution(int resolution) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(RESOLUTION, resolution);
		editor.commit();
	}

	/**
	 * The stored value is the enum's ordinal, so it depends on the declaration order of the SDK
	 * enum. Any value other than the three listed ordinals, including a missing key, yields
	 * ORIENTATION_LANDSCAPE_HOME_RIGHT.
	 */
	public AlivcPreviewOrientationEnum getOrientation() {
		AlivcPreviewOrientationEnum orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
		int orientationNum = sharedPreferences.getInt(ORIENTATION,
				AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
		if (orientationNum == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
			orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
		} else if (orientationNum == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
			orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
		} else if (orientationNum == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
			orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
		}
		return orientation;
	}

	public void setOrientation(int ordinal) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(ORIENTATION, ordinal);
		editor.commit();
	}

	/**
	 * Returned as a raw int with no enum conversion; when unset it falls back to the back camera's
	 * id from the SDK.
	 */
	public int getCameraType() {
		return sharedPreferences.getInt(CAMERA_TYPE, AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
	}

	public void setCameraType(int ordinal) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(CAMERA_TYPE, ordinal);
		editor.commit();
	}

	/**
	 * Compares against each enum's getQualityMode() code, not its ordinal, so setQualityMode must
	 * be given that code. An unmatched or missing value yields QM_RESOLUTION_FIRST.
	 */
	public AlivcQualityModeEnum getQualityMode() {
		AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
		int qualityModeNum = sharedPreferences.getInt(QUALITY_MODE, AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode());
		if (qualityModeNum == AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()) {
			qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
		} else if (qualityModeNum == AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()) {
			qualityMode = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
		}
		return qualityMode;
	}

	public void setQualityMode(int qualityMode) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(QUALITY_MODE, qualityMode);
		editor.commit();
	}

	/**
	 * Static so it can run without an instance; it opens the same file directly. Only the WHITE,
	 * BUFFING, RUDDY, BRIGHTNESS and CHEEKPINK keys are removed, so those getters return their
	 * defaults again (getWhiteValue gives 70). Slim face, shorten face, big eye and the stream
	 * settings keep their stored values.
	 */
	public static void clear(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME,
				Context.MODE_PRIVATE);

		Editor editor = sharedPreferences.edit();
		editor.remove(WHITE);
		editor.remove(BUFFING);
		editor.remove(RUDDY);
		editor.remove(BRIGHTNESS);
		editor.remove(CHEEKPINK);
		editor.commit();
	}
}
