package net.velnelin.plbasiccommon.base.mvp.view;

/** Marker for the view side of the base library's screens. */
public interface BaseView {
}
