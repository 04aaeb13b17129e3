/*
 * Vertical LinearLayout built in code with two children: an ImageView for the triangle on top and
 * a padded TextView for the box under it. Every setter styles one of those children directly.
 * bindView only stores the anchor TextView in a field.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A speech bubble: a small triangle over a rounded box holding a text. bindView names the view the
 * triangle points at.
 */
public class TriangleTipLayout extends LinearLayout {
    private final ImageView triangle;
    private final TextView text;
    private TextView anchor;

    public TriangleTipLayout(Context context) {
        this(context, null);
    }

    public TriangleTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        triangle = new ImageView(context);
        text = new TextView(context);
        // 8 dp in pixels, e.g. 24 at density 3; the same padding later sets the box's corner
        // radius.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(triangle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The box fills the width while the triangle wraps its bitmap, so setTriangleGravity can
        // move the triangle along the box.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindView(TextView view) {
        anchor = view;
    }

    public void setRectBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Half the padding: a padding of 24 gives a 12-pixel radius.
        background.setCornerRadius(text.getPaddingLeft() / 2f);
        // Each call builds a new drawable, so the latest color replaces the old background.
        text.setBackground(background);
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTriangleBitmap(Bitmap bitmap) {
        triangle.setImageBitmap(bitmap);
    }

    /**
     * The cast holds because the constructor added the triangle with LinearLayout params. In this
     * vertical layout only horizontal gravity, such as START, CENTER_HORIZONTAL or END, has an
     * effect, and requestLayout applies the change.
     */
    public void setTriangleGravity(int gravity) {
        ((LayoutParams) triangle.getLayoutParams()).gravity = gravity;
        triangle.requestLayout();
    }
}
