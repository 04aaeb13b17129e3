/*
 * Wraps a focusable PopupWindow around a content view and shows it over the parent given at
 * construction. setAnimationStyle and getPopupWindow allow further setup before showAtLocation.
 */
package net.pl.zp_cloud.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup holding a content view, shown over the given parent view.
 */
public class PopWindowHelper {
    private final View parent;
    private final PopupWindow popupWindow;

    public PopWindowHelper(View parent, View contentView, int width, int height) {
        this.parent = parent;
        // The last argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A transparent background, together with outside touchability, lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
