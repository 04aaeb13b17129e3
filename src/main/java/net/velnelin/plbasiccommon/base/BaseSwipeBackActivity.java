/*
 * Adds a swipe-back layout and a translucent status bar to a BaseActivity, after the base onCreate
 * has set the layout and the context field used here.
 */
package net.velnelin.plbasiccommon.base;

import android.os.Bundle;

import net.velnelin.plbasiccommon.utils.PLStatusBarUtil;
import net.velnelin.plbasiccommon.widget.SwipeBackLayout;

public abstract class BaseSwipeBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this.context);
        swipeBackLayout.attachToActivity(this);
        PLStatusBarUtil.setTranslucent(this);

    }
}
