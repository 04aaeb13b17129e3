/*
 * Stores notification settings as booleans and time strings in the same private preferences file
 * as LivePreferences, one key per setting. Each setter commits a single key synchronously. Each
 * getter returns a fixed default when its key is absent: true for every flag, and "00:00" to
 * "23:59" for the time window. clear removes only the per-category push flags, leaving the receive
 * flag, sound and time window intact.
 */
package net.pl.zp_cloud.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MessagePreference {

	/**
	 * Backed by the file named Settings.PREFERENCE_NAME, so keys here must not collide with those
	 * LivePreferences writes to the same file.
	 */
	private SharedPreferences sharedPreferences;
	private static final String RECEIVE_PUSH = "receive_push";
	private static final String OPEN_SOUND = "open_sound";
	private static final String PUSH_STARTTIME = "push_starttime";
	private static final String PUSH_ENDTIME = "push_endtime";
	private static final String PUSH_LIVE_VIDEO = "PUSH_LIVE_VIDEO";
	private static final String PUSH_LIVE_IMAGE = "PUSH_LIVE_IMAGE";
	private static final String PUSH_NEWS_SHENHE = "PUSH_NEWS_SHENHE";
	private static final String PUSH_NEWS_QIANFA = "PUSH_NEWS_QIANFA";
	private static final String PUSH_UPLOAD_ERROR = "PUSH_UPLOAD_ERROR";
	private static final String PUSH_WEITUO = "PUSH_WEITUO";

	/**
	 * Returns a new wrapper each time; the preferences handle is its only state, so discarding an
	 * instance loses nothing.
	 */
	public static MessagePreference getInstance(Context context) {
		return new MessagePreference(context);
	}

	public MessagePreference(Context context) {
		sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Defaults to true until setReceivePush stores a value; clear does not remove this key.
	 */
	public boolean getReceivePush() {
		return sharedPreferences.getBoolean(RECEIVE_PUSH, true);
	}

	public void setReceivePush(boolean receive_push) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(RECEIVE_PUSH, receive_push);
		editor.commit();
	}

	public void setOpenSound(boolean open_sound) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(OPEN_SOUND, open_sound);
		editor.commit();
	}

	public boolean getOpenSound() {
		return sharedPreferences.getBoolean(OPEN_SOUND, true);
	}

	/**
	 * Stores the string as given without checking its format; the getter's defaults use the
	 * "HH:mm" shape, e.g. "00:00".
	 */
	public void setPushStarttime(String starttime) {
		Editor editor = sharedPreferences.edit();
		editor.putString(PUSH_STARTTIME, starttime);
		editor.commit();
	}

	public String getPushStarttime() {
		return sharedPreferences.getString(PUSH_STARTTIME, "00:00");
	}

	public void setPushEndtime(String endtime) {
		Editor editor = sharedPreferences.edit();
		editor.putString(PUSH_ENDTIME, endtime);
		editor.commit();
	}

	/**
	 * With the "00:00" start default, this "23:59" default spans the whole day when neither key
	 * has been set.
	 */
	public String getPushEndtime() {
		return sharedPreferences.getString(PUSH_ENDTIME, "23:59");
	}

	public void setPushLiveVideo(boolean pushLiveVideo) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_LIVE_VIDEO, pushLiveVideo);
		editor.commit();
	}

	/**
	 * Each category flag below defaults to true and is read independently of getReceivePush; the
	 * class does not combine the flags, so any combining is left to the caller.
	 */
	public boolean getPushLiveVideo() {
		return sharedPreferences.getBoolean(PUSH_LIVE_VIDEO, true);
	}

	public void setPushLiveImage(boolean pushLiveImage) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_LIVE_IMAGE, pushLiveImage);
		editor.commit();
	}

	public boolean getPushLiveImage() {
		return sharedPreferences.getBoolean(PUSH_LIVE_IMAGE, true);
	}
	
	public void setPushNewsShenhe(boolean pushNewsShenhe) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_NEWS_SHENHE, pushNewsShenhe);
		editor.commit();
	}
	
	public boolean getPushNewsShenhe() {
		return sharedPreferences.getBoolean(PUSH_NEWS_SHENHE, true);
	}
	
	public void setPushNewsQianfa(boolean setPushNewsQianfa) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_NEWS_QIANFA, setPushNewsQianfa);
		editor.commit();
	}
	
	public boolean getPushNewsQianfa() {
		return sharedPreferences.getBoolean(PUSH_NEWS_QIANFA, true);
	}
	
	public void setPushWeituo(boolean pushWeituo) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_WEITUO, pushWeituo);
		editor.commit();
	}
	
	public boolean getPushWeituo() {
		return sharedPreferences.getBoolean(PUSH_WEITUO, true);
	}
	
	public void setPushUploadError(boolean pushUploadError) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_UPLOAD_ERROR, pushUploadError);
		editor.commit();
	}
	
	public boolean getPushUploadError() {
		return sharedPreferences.getBoolean(PUSH_UPLOAD_ERROR, true);
	}

	/**
	 * Removes the six category flags so that each reads true again. receive_push, open_sound and
	 * the start and end times keep their stored values. Commits synchronously and ignores the
	 * result.
	 */
	public void clear() {
		Editor editor = sharedPreferences.edit();
		editor.remove(PUSH_LIVE_VIDEO);
		editor.remove(PUSH_LIVE_IMAGE);
		editor.remove(PUSH_NEWS_SHENHE);
		editor.remove(PUSH_NEWS_QIANFA);
		editor.remove(PUSH_UPLOAD_ERROR);
		editor.remove(PUSH_WEITUO);
		editor.commit();
	}

}
