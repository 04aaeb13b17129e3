// Stand-in for SmartRefreshLayout 1.x: constant.SpinnerStyle, how a header moves while pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header slides down with the content. */
    Translate,
    /** The header stays at the top, behind the content. */
    FixedBehind
}
