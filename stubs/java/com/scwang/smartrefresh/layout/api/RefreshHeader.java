// Stand-in for SmartRefreshLayout 1.x: api.RefreshHeader, a pull-down header view.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** Implemented by View subclasses only. */
public interface RefreshHeader {
    SpinnerStyle getSpinnerStyle();

    /** Called once the header is measured, with its height. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Called when the refresh ends; returns how long (ms) to keep the header shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
