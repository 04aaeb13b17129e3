/*
 * A FrameLayout that hosts an activity's content view and lets a ViewDragHelper drag it.
 * attachToActivity must run before any touch, because the drag callbacks use the content and
 * activity fields it sets. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent. After release, computeScroll drives the settle animation one frame at a time.
 */
package net.velnelin.plbasiccommon.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; dragging it right from the left edge past a third of the width
 * (or flinging it right) finishes the activity, a shorter drag lets it slide back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Direct touches never capture the view; a drag starts only from the left edge,
                // through onEdgeDragStarted.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                dragHelper.captureChildView(content, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal movement as a drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its resting place at 0 and fully off screen to the
                // right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Closes after a drag past a third of the width (over 360px on a layout 1080px
                // wide) or a rightward fling faster than eight times the helper's minimum
                // velocity; otherwise it settles back to 0.
                boolean close = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 8;
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
                if (close) activity.finish();
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is taken as the content. It is moved into this layout, and
        // this layout is added to the decor in its place.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture flowing to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the view is still moving, so frames are requested
        // until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
