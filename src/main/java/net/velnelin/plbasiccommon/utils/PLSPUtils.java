package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PLSPUtils {

    private static final Map<String, PLSPUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private PLSPUtils(String spName) {
        sp = PLUtils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized PLSPUtils getInstance(String spName) {
        PLSPUtils utils = INSTANCES.get(spName);
        if (utils == null) {
            utils = new PLSPUtils(spName);
            INSTANCES.put(spName, utils);
        }
        return utils;
    }
}
