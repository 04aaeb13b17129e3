/*
 * An ImageView whose height is always derived from its measured width using a width-to-height
 * ratio, 16:9 unless setScale changes it.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ScaleImageView extends AppCompatImageView {

    private int WEIGHT_WIDTH = 16;
    private int WEIGHT_HIGHT = 9;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 高度按宽度和比例计算
    @Override
    protected void onMeasure(int width, int height) {
        int wideSize = View.MeasureSpec.getSize(width);
        // The parent's height spec and the image's own size are ignored. For example, a width of
        // 1080 gives 1080 / 16 * 9 = 607.5, which rounds to 608.
        setMeasuredDimension(wideSize, Math.round((float) wideSize / WEIGHT_WIDTH * WEIGHT_HIGHT));
    }

    /**
     * The new ratio takes effect at the next measure pass, because nothing here requests a layout.
     */
    public void setScale(int weight_width, int weight_hight){
        this.WEIGHT_WIDTH = weight_width;
        this.WEIGHT_HIGHT = weight_hight;
    }
}
