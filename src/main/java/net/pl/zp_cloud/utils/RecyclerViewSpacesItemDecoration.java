/*
 * Item decoration that gives every row the same fixed margins, passed in pixels at construction.
 */
package net.pl.zp_cloud.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around each row of a list: top, bottom, left and right, in pixels.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public RecyclerViewSpacesItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, which is not the constructor's order of top,
        // bottom, left, right. Offsets of adjacent rows add up: a bottom of 10 and a top of 10
        // leave 20 pixels between rows.
        outRect.set(left, top, right, bottom);
    }
}
