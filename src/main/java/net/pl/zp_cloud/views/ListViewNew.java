/*
 * A ListView that reports the full height of all its items, for use inside a scrolling parent.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewNew extends ListView {
    public ListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size MeasureSpec can hold beside its two mode
        // bits, so AT_MOST never cuts the list short.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
