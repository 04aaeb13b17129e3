/*
 * Builds a title bar in code: a vertical layout holding a bar area with left and right button rows
 * and a centered single-line title, followed by a one-pixel divider. Callers add views to either
 * side through the left and right setters, optionally clearing first, and can read them back by
 * index. On each measure pass, the larger of the two side rows' measured widths becomes the
 * title's left and right margin, so the title stays centered and ellipsizes rather than running
 * under the buttons. The overridden background setter colors only the bar area, so the divider
 * keeps its own color.
 */
package net.velnelin.plbasiccommon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnelin.plbasiccommon.R;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

public class CustomTitleBar extends LinearLayout {

	private Context mContext;
	private RelativeLayout rl_parent;
	private LinearLayout ll_right, ll_left;
	private TextView tv_center;
	private int dp10;
	private View divider;

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr,
						  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTitleBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// Cached 10dp in pixels, used as the title's top and bottom padding.
		dp10 = PLDensityUtils.dp2px(mContext, 10);
		//本Layout设置属性
		setOrientation(VERTICAL);

		//初始化视图
		//父布局
		rl_parent = new RelativeLayout(context);
		rl_parent.setBackgroundColor(ContextCompat.getColor(context,R.color.title_default_bg));
		// The bar area is added before the divider, so the vertical orientation puts the divider
		// underneath it.
		addView(rl_parent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//分割线
		divider = new View(context);
		divider.setBackgroundColor(ContextCompat.getColor(context,R.color.gray));
		// A height of 1 is one raw pixel, not 1dp.
		addView(divider,LayoutParams.MATCH_PARENT,1);
		//左侧按钮
		ll_left = new LinearLayout(context);
		ll_left.setOrientation(HORIZONTAL);
		ll_left.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_bg));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_parent.addView(ll_left, lp);
		//右侧按钮
		ll_right = new LinearLayout(context);
		ll_right.setOrientation(HORIZONTAL);
		ll_right.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_bg));
		ll_right.setGravity(Gravity.RIGHT);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl_parent.addView(ll_right, lp);
		//居中文字
		tv_center = new TextView(context);
		tv_center.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_bg));
		tv_center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_center.setTextColor(ContextCompat.getColor(context,R.color.black));
		tv_center.setPadding(0,dp10,0,dp10);
		tv_center.setSingleLine();
		tv_center.setGravity(Gravity.CENTER);
		tv_center.setEllipsize(TextUtils.TruncateAt.END);
		// The title spans the full bar width with centered gravity; the equal margins set in
		// onMeasure keep its text centered on the whole bar.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_parent.addView(tv_center, lp);
	}

	@Override
	public void setBackgroundColor(int color) {
		rl_parent.setBackgroundColor(color);
	}

	public void setBt_left(View v) {
		setBt_left(v, false);
	}

	/**
	 * A null view is ignored. Without isClear, views are appended after the existing ones, so they
	 * read left to right in the order added.
	 */
	public void setBt_left(View v, boolean isClear) {
		if(v!=null) {
			if (isClear) {
				ll_left.removeAllViews();
			}
			ll_left.addView(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public void clearLeft() {
		if (ll_left.getChildCount() > 0) {
			ll_left.removeAllViews();
		}
	}

	/**
	 * An index at or past the child count returns null instead of throwing.
	 */
	public View getBt_left(int index) {
		if (index >= ll_left.getChildCount()) {
			return null;
		}
		return ll_left.getChildAt(index);
	}

	public void setBt_right(View v) {
		setBt_right(v, false);
	}

	public void setBt_right(View v, boolean isClear) {
		if(v!=null) {
			if (isClear) {
				ll_right.removeAllViews();
			}
			ll_right.addView(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public void clearRight() {
		if (ll_right.getChildCount() > 0) {
			ll_right.removeAllViews();
		}
	}

	public View getDivider() {
		return divider;
	}

	public View getBt_right(int index) {
		if (index >= ll_right.getChildCount()) {
			return null;
		}
		return ll_right.getChildAt(index);
	}

	public TextView getTv_center() {
		return tv_center;
	}

	public void clearDivider() {
		// GONE removes the divider's one-pixel row from layout; nothing in this class makes it
		// visible again.
		divider.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These widths come from the pass super just ran; the margins are written into the title's
		// RelativeLayout params.
		int leftW = ll_left.getMeasuredWidth(), rightW = ll_right.getMeasuredWidth();
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) tv_center.getLayoutParams();
		// Example: with a 48px left row and a 120px right row, the margin is 120 on both sides, so
		// a 720px bar leaves the title 480px, still centered.
		int margin = Math.max(leftW, rightW);
		llp.setMargins(margin, 0, margin, 0);
	}

	public void setCenterText(String text) {
		tv_center.setText(text);
	}

	public void setBt_left_back(final Activity activity, int backImgResId) {
		// Padding is 10dp converted against the activity; clicking the image finishes that
		// activity.
		int dp10 = PLDensityUtils.dp2px(activity, 10);
		ImageView iv_back = new ImageView(activity);
		iv_back.setPadding(dp10, dp10, dp10, dp10);
		iv_back.setImageResource(backImgResId);

		iv_back.setScaleType(ImageView.ScaleType.CENTER);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		setBt_left(iv_back);
	}

	public void setBt_left_back(final Activity activity, Drawable backImgDrawable) {
		// Unlike the resource variant, this padding is 20 raw pixels and does not scale with
		// density.
		int padding = 20;
		ImageView iv_back = new ImageView(activity);
		iv_back.setPadding(padding, padding, padding, padding);
		iv_back.setImageDrawable(backImgDrawable);

		iv_back.setScaleType(ImageView.ScaleType.CENTER);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		setBt_left(iv_back);
	}

	public void setDividerColor(int rgb) {
		divider.setBackgroundColor(rgb);
	}
}
