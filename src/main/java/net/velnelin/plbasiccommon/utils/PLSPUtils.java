/*
 * Opens a private SharedPreferences file by name through the application context from PLUtils, so
 * PLUtils.init must run first. Each getInstance call builds a new wrapper.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PLSPUtils {

    private final SharedPreferences sp;

    private PLSPUtils(String spName) {
        sp = PLUtils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static PLSPUtils getInstance(String spName) {
        return new PLSPUtils(spName);
    }
}
