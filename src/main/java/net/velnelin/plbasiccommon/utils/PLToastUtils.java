/*
 * Shows short toasts with the application context, so no activity is needed.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class PLToastUtils {

    private PLToastUtils() {
    }

    /** Shows a short toast from any thread, with the context of {@link PLUtils}. */
    public static void showShort(final CharSequence text) {
        final Context context = PLUtils.getApp();
        // Before PLUtils.init there is no context, and the toast is silently dropped.
        if (context == null) return;
        // A toast must be made on a looper thread: calls on the main thread show it at once, and
        // calls from other threads post it to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
