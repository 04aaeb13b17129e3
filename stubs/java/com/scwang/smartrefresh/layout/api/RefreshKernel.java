// Stand-in for SmartRefreshLayout 1.x: api.RefreshKernel, what a header may ask of its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Paints the area the header is pulled over in this colour (0: nothing). */
    void requestDrawBackgroundFor(RefreshHeader header, int backgroundColor);
}
