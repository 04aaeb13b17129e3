/*
 * Makes an activity's status bar see-through in a way that depends on the API level.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class PLStatusBarUtil {

    private PLStatusBarUtil() {
    }

    /** A half-dark see-through status bar. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the window draws the bar itself: the translucent flag is cleared and
        // black at alpha 112 of 255 (about 44%) is painted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(112, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
