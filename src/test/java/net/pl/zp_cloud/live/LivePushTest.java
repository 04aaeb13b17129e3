/*
 * Sets the default push options on the settings screen and checks that a video live's ready screen
 * picks them up. It then pushes through the living screen. Resolution, orientation, camera and
 * fluency are chosen in settings. The ready screen for L2 must show them and copy the push
 * address. Its start button passes that address to LivingActivity. The living screen's push,
 * pause, camera, flash and beauty controls are then worked in order, and stopping the push ends
 * the test.
 */
package net.pl.zp_cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.LivingActivity;
import net.pl.zp_cloud.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** G6 the default push settings, kept and used by G4: prepare a video live and push it through the pusher. */
public class LivePushTest extends AppTest {

    @Test
    public void theDefaultSettingsPrepareAndPushAVideoLive() throws Exception {
        // lina signs in; the main screen's push setting entry leads to the live settings screen.
        MainActivity main = AppTest.<MainActivity>start(signIn("lina", "123456")).get();
        main.findViewById(R.id.user_push_setting).performClick();
        Activity settings = start(shadowOf(main).getNextStartedActivity()).get();
        settings.findViewById(R.id.setting_live_tv).performClick();
        Activity live = start(shadowOf(settings).getNextStartedActivity()).get();
        ((SeekBar) live.findViewById(R.id.resolution_seekbar)).setProgress(55);
        assertEquals("480p", ((TextView) live.findViewById(R.id.resolution_text)).getText().toString());
        live.findViewById(R.id.screen_vertical).performClick();
        live.findViewById(R.id.camera_front).performClick();
        live.findViewById(R.id.first_fluency).performClick();
        // Finishing the settings screen before the ready screen opens shows that the choices were
        // stored, not passed along in memory.
        live.finish();

        ListView list = LiveTasksTest.openLiveTasks("lina", 5);
        Intent readyIntent = LiveTasksTest.tap(list, "L2");
        LiveReadyActivity ready = AppTest.<LiveReadyActivity>start(readyIntent).get();
        assertEquals("台风登陆现场视频直播", ((TextView) ready.findViewById(R.id.live_ready_title)).getText().toString());
        assertEquals("沿海大堤", ((TextView) ready.findViewById(R.id.live_ready_location)).getText().toString());
        // The ready screen writes the same resolution in upper case.
        assertEquals("480P", ((TextView) ready.findViewById(R.id.resolution_text)).getText().toString());
        assertTrue(((RadioButton) ready.findViewById(R.id.screen_vertical)).isChecked());
        assertTrue(((RadioButton) ready.findViewById(R.id.camera_front)).isChecked());
        assertTrue(((RadioButton) ready.findViewById(R.id.first_fluency)).isChecked());
        ready.findViewById(R.id.copy_push_url).performClick();
        String pushUrl = LiveTasksTest.clip(ready);
        // The copied push address points at a local RTMP server, with a stream name built from the
        // live and user ids and an auth_key query.
        assertTrue(pushUrl, pushUrl.startsWith("rtmp://127.0.0.1:1935/live/L2_u2?auth_key="));

        // Camera and microphone are granted first, so starting the push goes on without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ready.findViewById(R.id.start_push).performClick();
        Intent livingIntent = shadowOf(ready).getNextStartedActivity();
        assertEquals(pushUrl, livingIntent.getStringExtra("push_url"));
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<LivingActivity> screen = AppTest.<LivingActivity>start(livingIntent);
        LivingActivity living = screen.get();
        // The vertical choice from settings makes the living screen lock to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, living.getRequestedOrientation());

        TextView push = living.findViewById(R.id.push_tv);
        TextView pause = living.findViewById(R.id.pause_tv);
        push.performClick();
        // Pushing starts in the background, so the test waits for the toast before checking the
        // button's text.
        idleUntil(() -> "开始推流".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("停止推流", push.getText().toString());
        pause.performClick();
        idleUntil(() -> "继续".equals(pause.getText().toString()));
        screen.pause().resume();  // the user leaves the app and comes back: the push stays paused
        // Reads the pusher's private paused flag: pause and resume of the screen must not restart
        // a push the user paused.
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(living, "mAlivcLivePusher"), "paused"));
        pause.performClick();
        idleUntil(() -> "暂停".equals(pause.getText().toString()));
        // Switching cameras runs on the main looper; the flash must be clickable once the switch
        // has run.
        living.findViewById(R.id.camera).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(living.findViewById(R.id.flash).isClickable());
        living.findViewById(R.id.flash).performClick();
        idleUntil(() -> living.findViewById(R.id.flash).isSelected());
        living.findViewById(R.id.beauty_button).performClick();
        assertTrue(shown(living.findViewById(R.id.open_beauty_layout)));
        GridView beauty = living.findViewById(R.id.beauty_gridview);
        // The beauty grid has seven settings; the first row's seek bar drives its number label.
        assertEquals(7, beauty.getAdapter().getCount());
        android.view.View row = beauty.getAdapter().getView(0, null, beauty);
        ((SeekBar) row.findViewById(R.id.beauty_seekbar)).setProgress(80);
        assertEquals("80", ((TextView) row.findViewById(R.id.item_num)).getText().toString());
        living.findViewById(R.id.beauty_close).performClick();
        assertFalse(shown(living.findViewById(R.id.open_beauty_layout)));
        // A second tap on the push button stops the push and sets its text back.
        push.performClick();
        idleUntil(() -> "停止推流".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始推流", push.getText().toString());
    }
}
