/*
 * Reports the screen width and height in pixels, querying the display afresh on every call so that
 * rotation is picked up.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public final class PLScreenUtils {

    private PLScreenUtils() {
    }

    public static int getScreenWidth() {
        return size().x;
    }

    public static int getScreenHeight() {
        return size().y;
    }

    private static Point size() {
        Point p = new Point();
        Context app = PLUtils.getApp();
        WindowManager wm = app == null ? null : (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealSize gives the full physical display size, including the areas of the system
            // bars.
            wm.getDefaultDisplay().getRealSize(p);
        } else {
            // Without an application context, the size comes from the system resources' display
            // metrics instead.
            p.set(Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels);
        }
        return p;
    }
}
