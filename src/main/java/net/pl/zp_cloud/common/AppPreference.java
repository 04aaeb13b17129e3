/*
 * Gives static access to the preference classes, all built on one application context. init must
 * run before any getter, or a null context is passed on.
 */
package net.pl.zp_cloud.common;

import android.content.Context;

/**
 * The app's preference classes on the application context given to init.
 */
public class AppPreference {
    /**
     * Application context, so no activity is kept alive by this static field.
     */
    private static Context context;

    public static void init(Context context) {
        AppPreference.context = context.getApplicationContext();
    }

    public static UserPreference getUserPreference() {
        return UserPreference.getInstance(context);
    }

    public static MessagePreference getMessagePreference() {
        return MessagePreference.getInstance(context);
    }

    public static LivePreferences getLivePreferences() {
        return LivePreferences.getInstance(context);
    }

    /**
     * Preferences.getInstance creates a new wrapper on each call, over the same SharedPreferences
     * file.
     */
    public static Preferences getPreferences() {
        return Preferences.getInstance(context);
    }
}
