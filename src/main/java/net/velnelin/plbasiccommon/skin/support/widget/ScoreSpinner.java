/*
 * An AppCompatSpinner subclass that adds no behaviour of its own. Its three constructors pass the
 * context, attributes and default style attribute through unchanged, so the view can be built in
 * code or inflated from XML.
 */
package net.velnelin.plbasiccommon.skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class ScoreSpinner extends AppCompatSpinner {

    public ScoreSpinner(Context context) {
        super(context);
    }

    public ScoreSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
