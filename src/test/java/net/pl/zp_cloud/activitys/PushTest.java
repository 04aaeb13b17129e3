/*
 * Exercises how a push payload turns into a started screen. tasks fakes the device's recent-task
 * list through the ActivityManager shadow, and app names a task by one of this app's activities.
 * tap launches MipushActivity with a body whose extra carries the form string, then returns
 * whatever the application started next. The tests vary the front task: app in front, app behind
 * the launcher, app not running, and login on top. In the last two cases the push is parked in
 * MyApplication's extra until sign-in uses it. Two tests drive the entrustment dialog, once
 * through the push handler and once directly.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.video.VideoChatActivity;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.views.DialogWtWarn;
import net.pl.zp_cloud.youmeng.GoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.Delegations;
import java.util.List;

/** A tapped push reaches MipushActivity, which routes its extra "form" through GoActivity by type and app state. */
public class PushTest extends AppTest {
    /**
     * A type-1 news push shared by several tests; its flowStatus of 3 reappears as the flow status
     * of the GrgjBean2 passed to the detail screen.
     */
    private static final String NEWS = "{\"type\":\"1\",\"contentId\":\"n102\",\"flowStatus\":\"3\"}";

    /** The device's recent tasks, most recent first, each named by its top activity. */
    private static void tasks(String... tops) {
        // Index 0 is the most recent task, and ids rise with position: three tops get the ids 10,
        // 11 and 12.
        List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
        for (int i = 0; i < tops.length; i++) {
            ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
            // unflattenFromString splits a package/class string; a class starting with a dot, as
            // in the launcher entry, is resolved against the package.
            info.topActivity = ComponentName.unflattenFromString(tops[i]);
            info.id = 10 + i;
            list.add(info);
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(list);
    }

    private static String app(Class<?> top) {
        // Produces the package/class form that tasks expects, using the full class name.
        return "com.nbwbw.zpy/" + top.getName();
    }

    private static Intent tap(String form) throws Exception {
        JSONObject extra = new JSONObject().put("form", form);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MipushActivity.class)
                .putExtra("body", new JSONObject().put("extra", extra).toString());
        Robolectric.buildActivity(MipushActivity.class, push).setup();
        // Read from the application shadow; it is null when nothing was started, which the
        // login-on-top test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsScreenWhileTheAppIsInFront() throws Exception {
        signIn("zhangwei", "123456");
        tasks(app(MainActivity.class));
        Intent news = tap(NEWS);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n102", news.getStringExtra("news_id"));
        // Opened from a push, the detail screen gets edit source type 2 and a GrgjBean2 built from
        // the payload.
        assertEquals(2, news.getIntExtra("Edit_Source_Type", 0));
        assertEquals(3, ((GrgjBean2) news.getSerializableExtra("news_intent")).getFlowStatus());
        // The delegate, live and rtc fields are JSON strings nested inside the form, hence the
        // double escaping.
        assertEquals(UserEntrustmentActivity.class.getName(),
                tap("{\"type\":\"2\",\"delegate\":\"{\\\"id\\\":\\\"d1\\\",\\\"status\\\":0}\"}").getComponent().getClassName());
        // These two lives differ in type and creator, and they open different screens.
        assertEquals(ImageTextLiveActivity.class.getName(),
                tap("{\"type\":\"3\",\"live\":\"{\\\"id\\\":\\\"L4\\\",\\\"type\\\":1,\\\"state\\\":1,\\\"creatorId\\\":\\\"u1\\\"}\"}").getComponent().getClassName());
        assertEquals(LiveReadyActivity.class.getName(),
                tap("{\"type\":\"3\",\"live\":\"{\\\"id\\\":\\\"L2\\\",\\\"type\\\":0,\\\"state\\\":1,\\\"creatorId\\\":\\\"u3\\\"}\"}").getComponent().getClassName());
        Intent chat = tap("{\"type\":\"4\",\"rtc\":\"{\\\"channelID\\\":\\\"c1\\\"}\"}");
        assertEquals(VideoChatActivity.class.getName(), chat.getComponent().getClassName());
        // The rtc string reaches the chat screen unchanged.
        assertEquals("{\"channelID\":\"c1\"}", chat.getStringExtra("rtc"));
    }

    /** F8: an entrustment pushed while the app is in front opens its dialog; agreeing reaches the server. */
    @Test
    public void anEntrustmentPushedInFrontOpensItsDialog() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        tasks(app(MainActivity.class));
        JsonObject toMe = null;
        // Picks an undecided delegation addressed to u1, the signed-in user; if several match, the
        // last one wins.
        for (JsonObject d : server.area(Delegations.class).all) {
            if ("u1".equals(d.get("toUserId").getAsString()) && d.get("status").getAsInt() == Delegations.NOT_DEAL) {
                toMe = d;
            }
        }
        UMessage message = new UMessage();
        message.extra.put("form", new JSONObject().put("type", "2").put("delegate", toMe.toString()).toString());
        // Goes through the push agent's message handler, so this exercises the custom-message path
        // rather than MipushActivity.
        PushAgent.getInstance(main).getMessageHandler().dealWithCustomMessage(main.getApplication(), message);  // as the SDK hands it
        Intent shown = shadowOf(main.getApplication()).getNextStartedActivity();
        DialogActivity host = AppTest.<DialogActivity>start(shown).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        final JsonObject agreed = toMe;
        // Waits until the backend record with the same id has moved to AGREED, and then until the
        // hosting DialogActivity is finishing.
        idleUntil(() -> server.area(Delegations.class).all.stream().anyMatch(
                d -> d.get("id").equals(agreed.get("id")) && d.get("status").getAsInt() == Delegations.AGREED));
        idleUntil(host::isFinishing);

        // A copy marked agreed and sent from u1 produces the follow-up notice, whose continue
        // action leads to the entrustment list.
        JsonObject mine = toMe.deepCopy();
        mine.addProperty("status", Delegations.AGREED);
        mine.addProperty("fromUserId", "u1");
        message.extra.put("form", new JSONObject().put("type", "2").put("delegate", mine.toString()).toString());
        PushAgent.getInstance(main).getMessageHandler().dealWithCustomMessage(main.getApplication(), message);
        AppTest.<DialogActivity>start(shadowOf(main.getApplication()).getNextStartedActivity()).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_tv).performClick();
        assertEquals(UserEntrustmentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The entrustment dialog closes on a gateway's error page, and one built without an entry only closes. */
    @Test
    public void theEntrustmentDialogClosesOnAGatewayPageAndWithoutAnEntry() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        gateway(ApiConstant.GET_DELEGATE_PROCESS);
        DialogWtWarn asked = new DialogWtWarn(main, new Gson().fromJson("{\"id\":\"d1\",\"status\":0}", EntrustmentBean.class));
        asked.show();
        asked.findViewById(R.id.agree).performClick();
        // Polls for about a second, idling the main looper and sleeping, so that a response
        // arriving off the main thread can be delivered.
        for (int i = 0; i < 50; i++) {  // the gateway's page lands
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(asked.isShowing());

        // Built with 0 instead of a bean; refusing must simply dismiss the dialog.
        DialogWtWarn bare = new DialogWtWarn(main, 0);
        bare.show();
        bare.findViewById(R.id.refuse).performClick();
        assertFalse(bare.isShowing());
    }

    /** With no task at all, a push tapped outside an activity opens the sign-in in a new task. */
    @Test
    public void withNoTaskAtAllTheSignInOpensInANewTask() throws Exception {
        tasks();
        // Called directly with the application context rather than from an activity.
        GoActivity.startActivity(RuntimeEnvironment.getApplication(), NEWS);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        // The form is parked in MyApplication's extra until after sign-in.
        assertEquals(NEWS, MyApplication.getInstance().extra);
    }

    @Test
    public void behindTheTaskComesForwardAndTheScreenOpens() throws Exception {
        signIn("zhangwei", "123456");
        // The launcher is the most recent task, and the app's main screen sits behind it.
        tasks("com.android.launcher/.Home", app(MainActivity.class));
        assertEquals(NewsDetailActivity.class.getName(), tap(NEWS).getComponent().getClassName());
    }

    @Test
    public void notRunningItOpensAfterTheSignIn() throws Exception {
        tasks("com.android.launcher/.Home");
        Intent start = tap(NEWS);
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(NEWS, MyApplication.getInstance().extra);
        tasks(app(LoginActivity.class));
        Intent news = signIn("zhangwei", "123456"); // the most recent start: the push's screen over the home
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n102", news.getStringExtra("news_id"));
        // The main screen was queued first and follows the news screen; once the push has been
        // used, the parked extra is cleared.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(MyApplication.getInstance().extra);
    }

    @Test
    public void withTheLoginOnTopThePushWaitsForTheSignIn() throws Exception {
        tasks(app(LoginActivity.class));
        // Nothing is started here: the login screen stays, and the push only waits in extra.
        assertNull(tap(NEWS));
        assertEquals(NEWS, MyApplication.getInstance().extra);
    }
}
