// Stand-in for SmartRefreshLayout 1.x: api.RefreshLayout, the layout type its listeners and headers receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
