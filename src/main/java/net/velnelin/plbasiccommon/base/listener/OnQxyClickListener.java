package net.velnelin.plbasiccommon.base.listener;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/** Passes a click on to onQxyClick, dropping clicks that follow the last one within 500 ms. */
public abstract class OnQxyClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long lastClick = -MIN_INTERVAL;

    public OnQxyClickListener(Context context) {
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) return;
        lastClick = now;
        onQxyClick(v);
    }

    public abstract void onQxyClick(View v);
}
