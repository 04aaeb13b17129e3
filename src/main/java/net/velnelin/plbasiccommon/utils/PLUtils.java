/*
 * Holds the Application and a weak reference to the most recent activity. init stores the
 * application and registers a lifecycle tracker that makes each created or resumed activity the
 * top one. The toast, screen, preference and permission helpers in this package read these values
 * through getApp and getTopActivity.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the application context for the other utils and the activity on top for permission requests.
 */
public final class PLUtils {

    private static Application app;
    /**
     * Weak, so a closed activity can still be collected; it starts empty so that get() returns
     * null instead of throwing.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle b) {
            topActivity = new WeakReference<>(a);
        }

        public void onActivityStarted(Activity a) {
        }

        public void onActivityResumed(Activity a) {
            topActivity = new WeakReference<>(a);
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    };

    private PLUtils() {
    }

    public static void init(Context context) {
        Application a = context == null ? null : (Application) context.getApplicationContext();
        // Registering only when the application changes keeps repeated init calls from adding the
        // tracker twice; the top activity is reset because the old one belonged to the previous
        // application.
        if (a != null && a != app) {
            app = a;
            topActivity = new WeakReference<>(null);
            a.registerActivityLifecycleCallbacks(TRACKER);
        }
        // Passing an activity marks it as top at once, which covers an activity created before the
        // tracker was registered.
        if (context instanceof Activity) {
            topActivity = new WeakReference<>((Activity) context);
        }
    }

    /** The application given to init. */
    static Context getApp() {
        return app;
    }

    static Activity getTopActivity() {
        Activity a = topActivity.get();
        // A collected or finishing activity is reported as null, so callers don't attach fragments
        // to it.
        return a == null || a.isFinishing() ? null : a;
    }
}
