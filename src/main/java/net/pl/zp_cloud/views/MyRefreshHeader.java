/*
 * A pull-to-refresh header for the SmartRefreshLayout library that shows a looping animated icon
 * next to a status line, centred in the header. The constructor fills the shared status strings,
 * reads an optional primary colour, builds the views and settles the vertical padding, in that
 * order. When the layout attaches, it passes a kernel to onInitialized, which is kept so later
 * colour changes can repaint the background. From then on, onStateChanged and onFinish only swap
 * the text, while onMeasure re-applies or clears the saved padding on each measure pass.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

public class MyRefreshHeader extends InternalAbstract implements RefreshHeader {

    /**
     * These status strings are shared by every instance. initStr fills each one from resources
     * only while it is still null, so the first header created decides the text for the rest of
     * the process.
     */
    public static String REFRESH_HEADER_PULLING = null;
    public static String REFRESH_HEADER_REFRESHING = null;
    public static String REFRESH_HEADER_LOADING = null;
    public static String REFRESH_HEADER_RELEASE = null;
    public static String REFRESH_HEADER_FINISH = null;
    public static String REFRESH_HEADER_FAILED = null;
    public static String REFRESH_HEADER_UPDATE = null;
    public static String REFRESH_HEADER_SECONDARY = null;


    /**
     * These are pixel values, which initPadding replaces during construction. onMeasure restores
     * them whenever the height is not exact.
     */
    protected int mPaddingTop = 20;
    protected int mPaddingBottom = 20;
    /**
     * onFinish returns this as the delay the layout waits after showing the finish or failure
     * text. A value of 0 gives no pause.
     */
    protected int mFinishDuration = 0;
    /**
     * onInitialized paints this colour. It keeps the last colour even after mPrimaryColor is reset
     * to null.
     */
    protected int mBackgroundColor;
    /**
     * This stays null unless a colour was set explicitly. setPrimaryColors uses null to tell that
     * no explicit colour exists and a theme colour may be applied.
     */
    protected Integer mPrimaryColor;

    protected TextView mTitleText;
    private LinearLayout mCenterLayout;//中心布局

    /**
     * This is null until onInitialized runs, so setPrimaryColor checks it before requesting a
     * redraw.
     */
    protected RefreshKernel mRefreshKernel;


    public MyRefreshHeader(Context context) {
        this(context, null, 0);
    }

    /**
     * 根据ClassicsHeader的样式属性初始化
     */
    public MyRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The header stays fixed behind the content while the content slides over it.
        mSpinnerStyle = SpinnerStyle.FixedBehind;

        // The strings must be loaded before any state callback sets them on mTitleText.
        initStr(context);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                com.scwang.smartrefresh.layout.R.styleable.ClassicsHeader);

        // 读取背景主色
        if (ta.hasValue(com.scwang.smartrefresh.layout.R.styleable.ClassicsHeader_srlPrimaryColor)) {
            // The primary color is read only when the attribute is present. Otherwise
            // mPrimaryColor stays null, so setPrimaryColors can still apply a theme color.
            setPrimaryColor(ta.getColor(com.scwang.smartrefresh.layout.R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        // The attribute array is recycled once the single value it is needed for has been read.
        ta.recycle();

        // This creates mTitleText, which onFinish and onStateChanged rely on being non-null.
        initViews(context);

        initPadding(context);
    }

    protected void initStr(Context context) {
        if (REFRESH_HEADER_PULLING == null) REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        if (REFRESH_HEADER_REFRESHING == null) REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        if (REFRESH_HEADER_LOADING == null) REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        if (REFRESH_HEADER_RELEASE == null) REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        if (REFRESH_HEADER_FINISH == null) REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        if (REFRESH_HEADER_FAILED == null) REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        if (REFRESH_HEADER_UPDATE == null) REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        if (REFRESH_HEADER_SECONDARY == null) REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
    }

    protected void initViews(Context context) {
        /*初始化*/
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setGravity(Gravity.CENTER_VERTICAL);
        mCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header itself is a RelativeLayout, so this rule centres the icon-and-text row both
        // horizontally and vertically.
        centerLayoutParams.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, centerLayoutParams);

        //添加图标
        ImageView iconImageView = new ImageView(context);
        iconImageView.setBackgroundResource(R.drawable.refresh_animation_list);
        // The drawable resource must be an animation-list for this cast to succeed. The animation
        // is started once here and runs whatever the refresh state.
        AnimationDrawable background = (AnimationDrawable) iconImageView.getBackground();
        background.start();
        // The icon is a 35dp square.
        RelativeLayout.LayoutParams iconImageViewParams = new RelativeLayout.LayoutParams(
                PLDensityUtils.dp2px(context, 35), PLDensityUtils.dp2px(context, 35));
        iconImageViewParams.rightMargin = PLDensityUtils.dp2px(context, 10);
        mCenterLayout.addView(iconImageView, iconImageViewParams);

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        // This placeholder is shown until the first state change replaces it.
        mTitleText.setText("正在刷新");
        mTitleText.setTextSize(14f);
        mTitleText.setTextColor(ContextCompat.getColor(context, R.color.color_gray_9));
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mTitleText, titleTextParams);

    }

    /**
     * 未设置上/下内边距时使用默认的10dp
     */
    protected void initPadding(Context context) {
        // Only a side left at 0 gets the 10dp default, and the result is saved for onMeasure. For
        // example, top 0 and bottom 8px give a top of 10dp and a bottom of 8px.
        if (getPaddingTop() == 0) {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = PLDensityUtils.dp2px(context, 10), getPaddingRight(), mPaddingBottom = PLDensityUtils.dp2px(context, 10));
            } else {
                setPadding(getPaddingLeft(), mPaddingTop = PLDensityUtils.dp2px(context, 10), getPaddingRight(), mPaddingBottom = getPaddingBottom());
            }
        } else {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = getPaddingTop(), getPaddingRight(), mPaddingBottom = PLDensityUtils.dp2px(context, 10));
            } else {
                mPaddingTop = getPaddingTop();
                mPaddingBottom = getPaddingBottom();
            }
        }
    }

    /**
     * 公开该方法，用于手动设置背景颜色
     *
     * @param primaryColor 背景颜色
     */
    public void setPrimaryColor(@ColorInt int primaryColor) {
        // Both fields get the colour. If the kernel is not attached yet, onInitialized paints
        // mBackgroundColor later.
        mBackgroundColor = mPrimaryColor = primaryColor;
        if (mRefreshKernel != null) {
            mRefreshKernel.requestDrawBackgroundFor(this, mPrimaryColor);
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        super.setPrimaryColors(colors);
        // Only the first theme colour is used, and only when there is no bitmap background and no
        // explicit primary colour. mPrimaryColor is reset to null afterwards so a later theme call
        // can still change the colour.
        if (colors.length > 0 && !(getBackground() instanceof BitmapDrawable) && mPrimaryColor == null) {
            setPrimaryColor(colors[0]);
            mPrimaryColor = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact height, the vertical padding is cleared so the content uses the whole
        // fixed height. Otherwise the saved padding is put back, since an earlier exact pass may
        // have cleared it.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        return mFinishDuration;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the current text unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(REFRESH_HEADER_SECONDARY);
                break;
            case Loading:
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        super.onInitialized(kernel, height, extendHeight);
        mRefreshKernel = kernel;
        // This paints any colour set before the kernel existed. If no colour was ever set, the
        // value is 0.
        mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }
}
