// Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar): a transparent status bar over the window's content.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * init() lays the window out under a transparent status bar (dark icons if asked; where the system can't
 * darken them, a black bar at the given alpha instead), moves the title bar down by the status bar's height
 * (once per view) and, with keyboardEnable, lets the keyboard resize the window.
 */
public class ImmersionBar {
    private static final Map<View, Boolean> PADDED = new WeakHashMap<>();

    private Activity mActivity;
    private Window mWindow;
    private int mTitleBarId;
    private View mTitleBar;
    private boolean mDarkFont;
    private float mDarkAlpha;
    private boolean mKeyboardEnable;

    private ImmersionBar(Activity activity, Window window) {
        mActivity = activity;
        mWindow = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    /**
     * The tag is ignored in this stub; only the dialog's window is used.
     */
    public static ImmersionBar with(Activity activity, Dialog dialog, String tag) {
        return new ImmersionBar(activity, dialog.getWindow());
    }

    public ImmersionBar titleBar(int viewId) {
        mTitleBarId = viewId;
        mTitleBar = null;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        mTitleBarId = 0;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        mDarkFont = isDarkFont;
        mDarkAlpha = alpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = mWindow.getDecorView();
            int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int color = Color.TRANSPARENT;
            // Below API 23 this stub always falls back to a black bar at the given alpha, unlike
            // ImmersionBar, which also tries to darken the icons through vendor-specific system
            // settings on some devices.
            if (Build.VERSION.SDK_INT >= 23) {
                flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (mDarkFont) {
                color = Color.argb((int) (mDarkAlpha * 255), 0, 0, 0);
            }
            decor.setSystemUiVisibility(flags);
            mWindow.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // This stub only sets adjustResize, unlike ImmersionBar, which also watches the layout and
        // pads the content by the keyboard's height while it is shown.
        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View bar = mTitleBar;
        if (bar == null && mTitleBarId != 0 && mActivity != null) {
            bar = mActivity.findViewById(mTitleBarId);
        }
        if (bar != null && Build.VERSION.SDK_INT >= 19 && !PADDED.containsKey(bar)) {
            PADDED.put(bar, Boolean.TRUE);
            int height = statusBarHeight();
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += height;
                bar.setLayoutParams(lp);
            }
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + height, bar.getPaddingRight(),
                    bar.getPaddingBottom());
        }
    }

    private int statusBarHeight() {
        int id = mWindow.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mWindow.getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    /** Drops the activity, window and title bar this bar holds. */
    public void destroy() {
        mActivity = null;
        mWindow = null;
        mTitleBar = null;
    }
}
