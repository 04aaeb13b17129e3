/*
 * Wraps one private SharedPreferences file with a string for the first-page setting and a string
 * for the search history. Each write uses commit, which saves synchronously on the calling thread.
 */
package net.pl.zp_cloud.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in the Settings.PREFERENCE_NAME file: the first page (Settings.SETTING_MAIN_*) and
 * the search history.
 */
public class Preferences {

    private SharedPreferences sharedPreferences;

    public static Preferences getInstance(Context context) {
        // Returns a fresh object on every call; all of them read and write the same file.
        return new Preferences(context);
    }

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getSettingMain() {
        // Falls back to an empty string rather than null when nothing is saved.
        return sharedPreferences.getString(Settings.PREFERENCE_SETTING_MAIN, "");
    }

    public void setSettingMain(String settingMain) {
        // commit blocks until the value is written, so it runs on whatever thread calls it.
        sharedPreferences.edit().putString(Settings.PREFERENCE_SETTING_MAIN, settingMain).commit();
    }

    public void setSearchHistory(String searchHistory) {
        sharedPreferences.edit().putString(Settings.PREFERENCE_SEARCH_HISTORY, searchHistory).commit();
    }
}
