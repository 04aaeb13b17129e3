// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull to refresh / load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts its content. A pull down while the content is at its top runs the refresh listener, a pull up while
 * it is at its bottom runs the load-more listener; finishRefresh/finishLoadMore end them. In pure scroll mode
 * a pull only moves the content and springs back. A child implementing RefreshHeader is the header.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mHeader;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPureScroll;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private int mHeaderHeight;
    private int mHeaderColor;
    private final int mTrigger;
    private final int mTouchSlop;
    private float mDownY;
    private float mStartY;
    private int mDragDir;
    private boolean mAutoPending;
    private final Paint mPaint = new Paint();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public void requestDrawBackgroundFor(RefreshHeader header, int backgroundColor) {
            mHeaderColor = backgroundColor;
            invalidate();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
                child.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshHeader)) {
            mContent = child;
        }
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView((View) mHeader);
        }
        mHeader = header;
        mHeaderHeight = 0;
        View view = (View) header;
        view.setVisibility(INVISIBLE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnablePureScrollMode(boolean enabled) {
        mPureScroll = enabled;
    }

    /** Starts a refresh as if pulled, once the current main-thread work is done. */
    public void autoRefresh() {
        if (mPureScroll || mAutoPending || mState != RefreshState.None) {
            return;
        }
        mAutoPending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAutoPending = false;
                if (mState == RefreshState.None) {
                    setState(RefreshState.PullDownToRefresh);
                    setState(RefreshState.ReleaseToRefresh);
                    startRefresh();
                }
            }
        });
    }

    public void finishRefresh(int delayed) {
        finish(delayed, true);
    }

    public void finishLoadMore(int delayed) {
        finish(delayed, false);
    }

    private void finish(int delayed, final boolean refresh) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh ? mState != RefreshState.Refreshing : mState != RefreshState.Loading) {
                    return;
                }
                int keep = 0;
                if (refresh && mHeader != null) {
                    keep = mHeader.onFinish(SmartRefreshLayout.this, true);
                }
                setState(refresh ? RefreshState.RefreshFinish : RefreshState.LoadFinish);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content snaps back at once in this stub, unlike SmartRefreshLayout,
                        // which animates the rebound.
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }, Math.max(keep, 0));
            }
        }, Math.max(delayed, 0));
    }

    private void startRefresh() {
        moveSpinner(mHeaderHeight > 0 ? mHeaderHeight : mTrigger);
        setState(RefreshState.RefreshReleased);
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * No footer is shown in this stub, unlike SmartRefreshLayout, which shows a footer while
     * loading; here only the content moves up by the trigger distance.
     */
    private void startLoad() {
        moveSpinner(-mTrigger);
        setState(RefreshState.Loading);
        mLoadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                child.setTranslationY(spinner);
            }
        }
        if (mHeader != null) {
            View header = (View) mHeader;
            header.setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : spinner);
        }
        invalidate();
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPull(int direction) {
        if (mState != RefreshState.None || mAutoPending) {
            return false;
        }
        if (!mPureScroll && (direction > 0 ? mRefreshListener == null : mLoadMoreListener == null)) {
            return false;
        }
        return !canScroll(mContent, -direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDir = 0;
                break;
        }
        return mDragDir != 0;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mDownY;
        if (mDragDir == 0 && Math.abs(dy) > mTouchSlop && canPull(dy > 0 ? 1 : -1)) {
            mDragDir = dy > 0 ? 1 : -1;
            mStartY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mDragDir != 0) {
                    // The drag maps to the spinner linearly and without limit in this stub, unlike
                    // SmartRefreshLayout, which damps the drag so the spinner slows once it passes
                    // the header's height.
                    int spinner = (int) ((ev.getY() - mStartY) * DRAG_RATE);
                    spinner = mDragDir > 0 ? Math.max(spinner, 0) : Math.min(spinner, 0);
                    moveSpinner(spinner);
                    if (!mPureScroll) {
                        int trigger = mDragDir > 0 && mHeaderHeight > 0 ? mHeaderHeight : mTrigger;
                        boolean armed = Math.abs(spinner) >= trigger;
                        if (mDragDir > 0) {
                            setState(armed ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                        } else {
                            setState(armed ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDir = 0;
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    startLoad();
                } else if (mState != RefreshState.Refreshing && mState != RefreshState.Loading) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int w = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, child.getMeasuredWidth());
            h = Math.max(h, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w + padW, widthMeasureSpec), resolveSize(h + padH, heightMeasureSpec));
        if (mHeader != null) {
            View header = (View) mHeader;
            LayoutParams lp = header.getLayoutParams();
            int hs = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - padW, MeasureSpec.EXACTLY), hs);
            if (header.getMeasuredHeight() != mHeaderHeight && header.getMeasuredHeight() > 0) {
                mHeaderHeight = header.getMeasuredHeight();
                mHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int y = top;
            if (child == mHeader && mHeader.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
                y = top - child.getMeasuredHeight();
            }
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mHeader != null && mHeaderColor != 0 && mSpinner > 0) {
            mPaint.setColor(mHeaderColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mPaint);
        }
        super.dispatchDraw(canvas);
    }
}
