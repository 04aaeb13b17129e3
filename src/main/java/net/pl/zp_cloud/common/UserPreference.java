/*
 * Persists the signed-in user's session and profile values in one private SharedPreferences file
 * named by Settings.PREFERENCE_NAME. Each getter reads straight from the file and defaults to ""
 * (false for the remember-password flag). Each setter puts one value and commits it synchronously.
 * The instance fields only echo the last value read or written; every getter rereads storage, so
 * they never act as a cache. Two clear methods remove groups of keys, and neither touches the
 * permission, login phone, login name, password or remember-password entries.
 */
package net.pl.zp_cloud.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
    /**
     * Every read and write goes through this handle; its keys come partly from Settings and partly
     * from the private constants at the end of the class.
     */
    private final SharedPreferences sharedPreferences;
    private String token;
    private String userName;
    private String userId;
    private String refreshToken;
    private String mainPosition;
    private String realName;
    private String selectedSystem;
    private String userThumb;
    private String roleName;
    private String channelPlugins;
    private String configChannels;

    /**
     * Builds a new object on each call instead of sharing one. Separate instances still see the
     * same data, because the platform hands back the same SharedPreferences object for the same
     * file name within a process.
     */
    public static UserPreference getInstance(Context context) {
        return new UserPreference(context);
    }

    /**
     * MODE_PRIVATE restricts the file to this app.
     */
    public UserPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads storage on every call, so a token set through another instance is seen immediately.
     * Returns "" if nothing was saved or after clearAllUserPreference; clearUserPreference leaves
     * the token in place.
     */
    public String getToken() {
        token = sharedPreferences.getString(Settings.PREFERENCE_TOKEN, "");
        return token;
    }

    /**
     * commit() writes on the calling thread and returns only when done, so getToken() sees the new
     * value right after this call. Under the SharedPreferences editor contract, putting null
     * removes the key, and the getter then yields "".
     */
    public void setToken(String token) {
        this.token = token;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_TOKEN, token);
        editor.commit();
    }

    public String getRefreshToken() {
        refreshToken = sharedPreferences.getString(Settings.PREFERENCE_REFRESH_TOKEN, "");
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    public String getUserName() {
        userName = sharedPreferences.getString(Settings.PREFERENCE_USER_NAME, "");
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_USER_NAME, userName);
        editor.commit();
    }

    public String getUserId() {
        userId = sharedPreferences.getString(Settings.PREFERENCE_USER_ID, "");
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_USER_ID, userId);
        editor.commit();
    }

    public String getChannelPlugins() {
        channelPlugins = sharedPreferences.getString(Settings.PREFERENCE_CHANNELPLUGINS, "");
        return channelPlugins;
    }

    public void setChannelPlugins(String channelPlugins) {
        this.channelPlugins = channelPlugins;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_CHANNELPLUGINS, channelPlugins);
        editor.commit();
    }

    public String getConfigChannels() {
        configChannels = sharedPreferences.getString(Settings.PREFERENCE_CONFIGCHANNELS, "");
        return configChannels;
    }

    public void setConfigChannels(String configChannels) {
        this.configChannels = configChannels;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_CONFIGCHANNELS, configChannels);
        editor.commit();
    }

    public String getSelectedSystem() {
        selectedSystem = sharedPreferences.getString(Settings.PREFERENCE_SELECTED_SYSTEM, "");
        return selectedSystem;
    }

    public void setSelectedSystem(String selectedSystem) {
        this.selectedSystem = selectedSystem;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_SELECTED_SYSTEM, selectedSystem);
        editor.commit();
    }

    /**
     * Real name, thumb and position use this class's own lowercase keys rather than Settings
     * constants; those exact strings are what sits in the file.
     */
    public String getRealName() {
        realName = sharedPreferences.getString(REAL_NAME, "");
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REAL_NAME, realName);
        editor.commit();
    }

    public String getUserThumb() {
        userThumb = sharedPreferences.getString(USER_THUMB, "");
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_THUMB, userThumb);
        editor.commit();
    }

    public String getMainPosition() {
        mainPosition = sharedPreferences.getString(USER_POSITION, "");
        return mainPosition;
    }

    public void setMainPosition(String mainPosition) {
        this.mainPosition = mainPosition;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_POSITION, mainPosition);
        editor.commit();
    }

    /**
     * Permission has no mirror field, and neither clear method removes it, so it survives both
     * clears until it is overwritten.
     */
    public void setUserPermisson(String permisson) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_PERMISSON, permisson);
        editor.commit();
    }

    public String getUserPermisson() {
        return sharedPreferences.getString(USER_PERMISSON, "");
    }

    public void setLoginUserPhone(String loginUserPhone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_USER_PHONE, loginUserPhone);
        editor.commit();
    }

    public String getLoginUserPhone() {
        return sharedPreferences.getString(LOGIN_USER_PHONE, "");
    }

    public void setLoginUserName(String loginUserName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_USER_NAME, loginUserName);
        editor.commit();
    }

    public String getLoginUserName() {
        return sharedPreferences.getString(LOGIN_USER_NAME, "");
    }

    /**
     * The password is stored exactly as passed, under "login_user_password". Neither clear method
     * removes it, nor the login phone, login name or remember flag.
     */
    public void setLoginUserPassword(String loginUserPassword) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_USER_PASSWORD, loginUserPassword);
        editor.commit();
    }

    public String getLoginUserPassword() {
        return sharedPreferences.getString(LOGIN_USER_PASSWORD, "");
    }

    public void setRememberPassword(boolean ifRemember) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOGIN_REMEMBER_PASSWORD, ifRemember);
        editor.commit();
    }

    /**
     * Returns false when the flag has never been written.
     */
    public boolean getRememberPassword() {
        return sharedPreferences.getBoolean(LOGIN_REMEMBER_PASSWORD, false);
    }

    /**
     * Unlike most getters here, this returns the stored value without assigning the roleName
     * field.
     */
    public String getRoleName() {
        return sharedPreferences.getString(USER_ROLENAME, "");
    }

    public void setRoleName(String roleName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ROLENAME, roleName);
        editor.commit();
    }

    /**
     * Removes the profile and session entries but keeps the access token and user name. For
     * example, after this call getToken() still returns the saved token while getUserId() returns
     * "". All removals go into one editor and land in a single commit.
     */
    public void clearUserPreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(Settings.PREFERENCE_REFRESH_TOKEN);
        editor.remove(Settings.PREFERENCE_USER_ID);
        editor.remove(Settings.PREFERENCE_SELECTED_SYSTEM);
        editor.remove(USER_POSITION);
        editor.remove(USER_THUMB);
        editor.remove(REAL_NAME);
        editor.remove(USER_ROLENAME);
        editor.remove(Settings.PREFERENCE_CHANNELPLUGINS);
        editor.remove(Settings.PREFERENCE_CONFIGCHANNELS);

        editor.commit();
    }

    /**
     * Same as clearUserPreference plus the access token and user name, so afterwards getToken()
     * and getUserName() also return "". The permission and login credential entries still stay.
     */
    public void clearAllUserPreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(Settings.PREFERENCE_TOKEN);
        editor.remove(Settings.PREFERENCE_USER_NAME);
        editor.remove(Settings.PREFERENCE_REFRESH_TOKEN);
        editor.remove(Settings.PREFERENCE_USER_ID);
        editor.remove(Settings.PREFERENCE_SELECTED_SYSTEM);
        editor.remove(USER_POSITION);
        editor.remove(USER_THUMB);
        editor.remove(REAL_NAME);
        editor.remove(USER_ROLENAME);
        editor.remove(Settings.PREFERENCE_CHANNELPLUGINS);
        editor.remove(Settings.PREFERENCE_CONFIGCHANNELS);

        editor.commit();
    }

    /**
     * These strings are the keys saved on disk, so renaming one makes values stored under the old
     * key unreachable through this class.
     */
    private static final String REAL_NAME = "realName";
    private static final String USER_THUMB = "user_thumb";
    private static final String USER_POSITION = "user_position";
    private static final String USER_PERMISSON = "user_permisson";
    private static final String LOGIN_USER_PHONE = "login_user_phone";
    private static final String LOGIN_USER_NAME = "login_user_name";
    private static final String LOGIN_USER_PASSWORD = "login_user_password";
    private static final String LOGIN_REMEMBER_PASSWORD = "login_remember_password";
    private static final String USER_ROLENAME = "user_roleName";
}
