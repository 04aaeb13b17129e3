package net.pl.zp_cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import net.pl.zp_cloud.activitys.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app against the server replacement: the server starts on 127.0.0.1 before MyApplication
 * reads zp.backend.url, and the main looper is idled until the server's answers have landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("zp.backend.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zp.backend.url");
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in on the login screen with name and password and gives the intent it starts next. */
    protected static Intent signIn(String name, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.change_login_tv).performClick();
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Refuses System.exit while installed (the app exits the process on a double back or after an update). */
    protected static class ExitTrap extends SecurityManager {
        public volatile int exits;

        public static ExitTrap install() {
            ExitTrap trap = new ExitTrap();
            System.setSecurityManager(trap);
            return trap;
        }

        public void remove() {
            System.setSecurityManager(null);
        }

        @Override
        public void checkExit(int status) {
            exits++;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkPermission(java.security.Permission perm, Object context) {
        }
    }

    /** The adapter position of the first shown row of the list with the text, or -1. */
    protected static int rowOf(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    /** Swipes the row at the position open as a user would and taps its menu item with the text. */
    protected static void swipeMenu(RecyclerView list, int position, String item) {
        SwipeMenuLayout row = (SwipeMenuLayout) list.getLayoutManager().findViewByPosition(position);
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ArrayList<View> found = new ArrayList<>();
        row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Waits for a running refresh to end, then drags a finger up across the view (at a list's bottom: load more). */
    protected static void pullUp(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int y = 950; y >= 200; y -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    /** The fragments of a type the activity holds, nested ones too, depth first. */
    protected static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, found);
        return found;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> found) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** The texts of the shown TextViews under the view, in order, joined by spaces. */
    protected static String texts(View view) {
        if (!shown(view)) {
            return "";
        }
        String s = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                s = s.isEmpty() ? t : t.isEmpty() ? s : s + " " + t;
            }
        }
        return s;
    }

    /** The ids of the manuscripts a shown list holds, in order. */
    protected static String ids(ListView list) {
        if (!shown(list)) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : " ").append(((net.pl.zp_cloud.bean.GrgjBean2) list.getItemAtPosition(i)).getId());
        }
        return s.toString();
    }

    /** Opens a filter's drop-down and taps the choice with that name. */
    protected static void pick(View screen, int header, int dropDown, String name) {
        screen.findViewById(header).performClick();
        ListView choices = screen.findViewById(dropDown);
        for (int i = 0; i < choices.getCount(); i++) {
            View row = choices.getAdapter().getView(i, null, choices);
            if (name.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                choices.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }
}
