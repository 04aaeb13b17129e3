package net.pl.zp_cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import android.widget.GridView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Http;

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

    /** The device as a test starts: this app's task in front; FileProvider paths of this test's folders. */
    @Before
    public void device() {
        runningTasks("com.nbwbw.zpy");
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Lets the server's answers to calls a test left in flight land while its screens still exist. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (routes != null) {
            Map<String, Object> now = ReflectionHelpers.getField(server, "routes");
            now.clear();
            now.putAll(routes);
            routes = null;
        }
    }

    private static Map<String, Object> routes;

    /** Answers these ApiConstant paths with a gateway's error page (HTML, status 502) until the test ends. */
    protected static void gateway(String... paths) {
        if (routes == null) {
            routes = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getField(server, "routes"));
        }
        for (String p : paths) {
            server.route(p, req -> new BackendServer.Reply(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes()));
        }
    }

    /** Lets a running refresh or load-more end, then starts the layout's refresh (a pull-down at the list's top). */
    protected static void refresh(SmartRefreshLayout layout) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.autoRefresh();
    }

    /** Lets the clock run until the list has slid back: the answer to its load-more has landed. */
    protected static void landed(final View list) throws Exception {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getTranslationY() == 0;
        });
    }

    /** Lets time pass until the refresh layout's running refresh or load has ended. */
    protected static void loaded(View refreshLayout) throws Exception {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ReflectionHelpers.getField(refreshLayout, "mState") == RefreshState.None;
        });
    }

    /** Keeps the server's answers on a path back until release is counted down (settle() puts the path back). */
    public static class Hold {
        public final CountDownLatch arrived = new CountDownLatch(1);
        public final CountDownLatch release = new CountDownLatch(1);

        public Hold(String path) {
            Object route = ReflectionHelpers.<Map<String, Object>>getField(server, "routes").get(path);
            BackendServer.Handler real = ReflectionHelpers.getField(route, "handler");
            gateway(path);
            server.route(path, req -> {
                arrived.countDown();
                release.await(30, TimeUnit.SECONDS);
                return real.handle(req);
            });
        }
    }

    /** Answers the path with a page the app can't read (HTTP 200, HTML), so its calls fail, until the test ends. */
    protected static void unreadable(String path) {
        gateway(path);
        server.route(path, req -> new BackendServer.Reply(200, "text/html", "<html><body>Sign in to the Wi-Fi</body></html>".getBytes()));
    }

    /** Waits for a running refresh to end, then drags a finger down across the view (at a list's top: refresh). */
    protected static void pullDown(View view) throws Exception {
        loaded(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int y = 250; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Has the user create eleven lives that have not started (区县联播10 to 区县联播20): more than one page. */
    protected static void elevenLives(String name) throws Exception {
        String token = Http.login(server, name, "123456");
        for (int d = 10; d <= 20; d++) {
            String live = "{\"title\":\"区县联播" + d + "\",\"state\":\"0\",\"startTime\":\"2030-06-" + d
                    + "T09:00:00\",\"endTime\":\"2030-06-" + d + "T10:00:00\",\"userInfos\":[]}";
            Http.call(server.url() + ApiConstant.POST_ADD_LIVE, token, "application/json", live.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Sets the running tasks, the first in front, by their top activity's package. */
    protected static void runningTasks(String... packages) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String p : packages) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.id = tasks.size() + 1;
            t.topActivity = new ComponentName(p, p + ".Main");
            tasks.add(t);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Idles the main looper until the condition holds (at most 30 s). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

    /** Taps "+" on the home screen, then the new-item menu's entry with the name; gives the intent it starts. */
    protected static Intent newItem(MainActivity main, String name) {
        main.findViewById(R.id.main_menu_layout).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView entry = (TextView) grid.getAdapter().getView(i, null, grid);
            if (name.contentEquals(entry.getText())) {
                entry.performClick();
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + name);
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

    /** A PNG image file on the device, as the album or camera would leave it. */
    protected static String image(Activity a, String name) throws Exception {
        File f = new File(a.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** A video file whose first frame the media retriever reads. */
    protected static String video(Activity a, String name) throws Exception {
        File f = new File(a.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[3000]);
        }
        ShadowMediaMetadataRetriever.addFrame(f.getAbsolutePath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return f.getAbsolutePath();
    }

    /** Answers the picker the activity started last with the chosen paths; gives its request code. */
    protected static int pick(Activity a, String... paths) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Intent data = new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        return r.requestCode;
    }

    /** Lets the camera the activity started last write its file there; gives the file's path. */
    protected static String shoot(Activity a, boolean video) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Uri uri = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = new File(a.getExternalFilesDir(null), uri.getLastPathSegment());
        String path = video ? video(a, f.getName()) : image(a, f.getName());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        return path;
    }

    private static Intent asked;

    /** Builds the screen the caller started last for a result, as the system would. */
    protected static <T extends Activity> T open(Activity caller) throws Exception {
        asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        return AppTest.<T>start(asked).get();
    }

    /** Hands the result the screen opened by open() finished with back to the caller. */
    protected static void reply(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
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
