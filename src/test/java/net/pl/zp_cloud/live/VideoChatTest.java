/*
 * Walks a video-chat invitation from push to call. A custom push message whose form extra carries
 * a JSON title and a nested rtc JSON goes to the push handler. The DialogActivity it starts is
 * opened twice: refused the first time and agreed the second. Agreeing starts VideoChatActivity,
 * whose engine must reach the channelID from the push before its buttons are exercised. A second
 * test calls AuthUtils.getPassportFromAppServer against the test server with a right and a wrong
 * password. The field helper reads private fields of the engine and of the returned AliRtcAuthInfo
 * by reflection.
 */
package net.pl.zp_cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.DialogActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.video.AuthUtils;
import net.pl.zp_cloud.activitys.video.VideoChatActivity;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

/** H2: a video-chat push opens the dialog; agreeing joins the channel the server's credentials name. */
public class VideoChatTest extends AppTest {

    @Test
    public void aVideoChatPushIsAnsweredAndJoined() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("lina", "123456")).get();
        Application app = RuntimeEnvironment.getApplication();
        // Registers one running task whose top activity is MainActivity, so any code on the push
        // path that asks ActivityManager for its tasks sees this screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Grants camera and microphone up front so permission checks on the video screen pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        UMessage msg = new UMessage();
        // The rtc member is itself a JSON string inside the form JSON, which is why its quotes are
        // escaped twice; the title asserted later and the channel desk-7 both come from this
        // string.
        msg.extra.put("form", "{\"type\":\"4\",\"title\":\"编辑部邀请您视频连线\",\"rtc\":\"{\\\"appID\\\":\\\"rtc-newsroom\\\","
                + "\\\"channelID\\\":\\\"desk-7\\\",\\\"channelKey\\\":\\\"k\\\",\\\"nonce\\\":\\\"n\\\",\\\"recovered\\\":false,"
                + "\\\"timestamp\\\":\\\"0\\\",\\\"userId\\\":\\\"u2\\\"}\"}");
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
        // The intent the push handler started; it is kept so the same dialog host can be started
        // again after the refusal.
        Intent push = shadowOf(app).getNextStartedActivity();
        DialogActivity host = AppTest.<DialogActivity>start(push).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse).performClick();
        // Runs work posted to the main looper so the host's finish has happened before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());  // the invisible host closes with the dialog
        // A fresh host from the same intent shows the dialog again, and its name label carries the
        // form's title.
        host = AppTest.<DialogActivity>start(push).get();
        assertEquals("编辑部邀请您视频连线",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wt_name_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        // Agreeing starts the chat screen; only its class name is checked before it is launched.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), chat.getComponent().getClassName());
        gateway(ApiConstant.Post_Video_Chat);
        AppTest.<VideoChatActivity>start(chat).get();
        settle();
        // The screen is started a second time after settle, and this second instance is the one
        // whose views are checked.
        VideoChatActivity video = AppTest.<VideoChatActivity>start(chat).get();
        AliRtcEngine engine = AliRtcEngine.getInstance(app);
        // The wait ends only when the engine's private channel field equals desk-7, the channelID
        // sent in the push.
        idleUntil(() -> "desk-7".equals(field(engine, "channel")));
        assertTrue(shown(video.findViewById(R.id.local_view)));
        video.findViewById(R.id.rl_camera).performClick();
        video.findViewById(R.id.rl_flash).performClick();
        // After the camera switch and one tap on the flash button, the flash label must show the
        // text asserted here.
        assertEquals("关闭闪光灯", ((TextView) video.findViewById(R.id.tv_flash)).getText().toString());
        video.findViewById(R.id.rl_videoClose).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void authUtilsGetsThePassportFromTheServer() throws Exception {
        // Good credentials give an info object that keeps the conference id as passed and carries
        // a 64-character token.
        AliRtcAuthInfo info = AuthUtils.getPassportFromAppServer("lina", "123456", "room 1", server.url() + "rtc/app/login?");
        assertEquals("room 1", field(info, "conferenceId"));
        assertEquals(64, ((String) field(info, "token")).length());
        // A wrong password gives null rather than an exception.
        assertEquals(null, AuthUtils.getPassportFromAppServer("lina", "wrong", "room 1", server.url() + "rtc/app/login?"));
    }

    /** The stand-in keeps what it was given without getters (the app calls none). */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException when the name is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
