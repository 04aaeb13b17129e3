/*
 * Detects and hides the soft keyboard. Detection compares the window's visible frame with the
 * decor view's height, and hiding asks the InputMethodManager using a view's window token.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PLKeyboardUtils {

    private PLKeyboardUtils() {
    }

    /** True when the window's visible frame ends more than 150dp above the bottom of its root view. */
    public static boolean isSoftInputVisible(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // An open keyboard shrinks the visible frame, so a gap larger than 150dp (about 413px at
        // density 2.75) counts as shown.
        return root.getHeight() - r.bottom > PLDensityUtils.dp2px(activity, 150);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for the hide call.
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
