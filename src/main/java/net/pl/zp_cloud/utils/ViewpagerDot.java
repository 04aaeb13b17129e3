/*
 * Builds a row of page-indicator dots for a ViewPager inside the given LinearLayout and keeps the
 * highlighted dot in step with the selected page. Every dot uses one image and differs only by its
 * color filter: the app color marks the current page and gray marks the rest. The dot array is
 * captured by page-change listeners, which recolor every dot whenever a page is selected.
 */
package net.pl.zp_cloud.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.pl.zp_cloud.R;

public class ViewpagerDot {
    public static void addViewpagerDot(final Context context, ViewPager viewPager, LinearLayout linearLayout, final int pageSize) {
        // Clearing first lets the method be called again for a new page count without leaving the
        // old dots in the row.
        linearLayout.removeAllViews();
        final ImageView[] pageImageViews = new ImageView[pageSize];
        // One params object is shared by all dots: 15 by 15 pixels with a 15-pixel left gap, so a
        // pageSize of 4 spans 4 * (15 + 15) = 120 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(15, 0, 0, 0);
        for (int i = 0; i < pageSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            pageImageViews[i] = imageView;
            // Page 0 starts highlighted, matching the page a fresh ViewPager shows.
            if (i == 0) {
                pageImageViews[i].setImageResource(R.mipmap.point_green);
                pageImageViews[i].setColorFilter(ContextCompat.getColor(context, R.color.color_app));
            } else {
                pageImageViews[i].setImageResource(R.mipmap.point_green);
                pageImageViews[i].setColorFilter(ContextCompat.getColor(context, R.color.color_gray_c));
            }
            linearLayout.addView(pageImageViews[i], params);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the dot whose index equals position gets the app color, so a position
                    // outside 0..pageSize-1 leaves every dot gray.
                    for (int i = 0; i < pageSize; i++) {
                        if (position == i) {
                            pageImageViews[i].setImageResource(R.mipmap.point_green);
                            pageImageViews[i].setColorFilter(ContextCompat.getColor(context, R.color.color_app));
                        } else {
                            pageImageViews[i].setImageResource(R.mipmap.point_green);
                            pageImageViews[i].setColorFilter(ContextCompat.getColor(context, R.color.color_gray_c));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
