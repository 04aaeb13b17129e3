/*
 * Exercises the base screen classes through ExampleActivity and two small subclasses. One test
 * covers the title bar, click debounce, local broadcasts and the back key, and another covers the
 * edge swipe that closes the screen. The others check that a resource layout gets AppCompat
 * widgets and that a fragment registers on the EventBus while added and unregisters when removed.
 * The start helper builds the activity and runs the main looper so posted setup work is done
 * before assertions.
 */
package net.velnelin.plbasiccommon.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.velnelin.plbasiccommon.base.BaseActivity;
import net.velnelin.plbasiccommon.base.BaseFragment;
import net.velnelin.plbasiccommon.widget.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleActivityTest {

    private ExampleActivity start() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void exampleShowsClicksOnceReceivesAndBackCloses() {
        ExampleActivity activity = start();
        assertTrue(activity.titleBar.isShown());
        assertEquals("Example", activity.titleBar.getTv_center().getText().toString());

        // The second tap comes within the debounce window and is dropped, so the count stays 1.
        activity.button.performClick();
        activity.button.performClick();
        assertEquals("Tapped 1", activity.button.getText().toString());
        // Advancing the main looper clock by 600 ms ends the window, so the next tap counts and
        // gives Tapped 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.button.performClick();
        assertEquals("Tapped 2", activity.button.getText().toString());

        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent(ExampleActivity.ACTION_HELLO).putExtra("text", "Hello"));
        // The broadcast reaches the activity's receiver only after the main looper runs, and the
        // receiver puts its text extra in the title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", activity.titleBar.getTv_center().getText().toString());

        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeRightFromLeftEdgeCloses() {
        ExampleActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        // The base class adds the SwipeBackLayout as the decor view's last child, and that layout
        // receives the touches below.
        assertTrue(((ViewGroup) decor).getChildAt(((ViewGroup) decor).getChildCount() - 1) instanceof SwipeBackLayout);
        int w = decor.getWidth(), y = decor.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The press starts 2 px from the left edge. Each of the five moves adds w/8, so with w =
        // 800 the finger goes 102, 202, … 502, and the release lands at 502, more than half the
        // width.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 5; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 2 + i * w / 8, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 2 + 5 * w / 8, y, 0));
        assertTrue(activity.isFinishing());
    }

    /** A base screen with a layout from resources. */
    public static class Plain extends BaseActivity {
        @Override
        protected int getLayoutID() {
            // A layout from the app's resources, used so inflation goes through the base class's
            // normal path.
            return net.pl.zp_cloud.R.layout.item_search_result;
        }
    }

    /** A base fragment with an empty view. */
    public static class Pane extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }

        @Override
        public void onHttpInterruptNetworkError() {
        }
    }

    @Test
    public void aBaseScreensLayoutGetsCompatWidgets() {
        Plain activity = Robolectric.buildActivity(Plain.class).setup().get();
        // AppCompat inflation replaces a plain TextView in the layout with AppCompatTextView.
        assertTrue(activity.findViewById(net.pl.zp_cloud.R.id.item_title) instanceof AppCompatTextView);
    }

    @Test
    public void aVisibleFragmentLeavesTheBusWhenDestroyed() {
        ExampleActivity activity = start();
        Pane pane = new Pane();
        // commitNow runs the add at once, so the fragment has been created and registered on the
        // EventBus before the check.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(pane));
        activity.getSupportFragmentManager().beginTransaction().remove(pane).commitNow();
        // Removing it with commitNow destroys the view and must unregister it.
        assertFalse(EventBus.getDefault().isRegistered(pane));
    }
}
