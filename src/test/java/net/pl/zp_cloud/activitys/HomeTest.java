/*
 * Exercises the home screen and its settings: tab switching with its colours and icons, the side
 * drawer's user details, upload count and entries, refusal of the plus button without a writing
 * permission, push settings read and saved to both the server and preferences, the choice of start
 * tab, and the call dialog. Helpers read a tab's colour and icon, and return the intent a click
 * starts so each entry can be paired with its screen.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.views.DialogCall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class HomeTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    /**
     * The top compound drawable's source resource id tells which icon a tab shows.
     */
    private static int icon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Returns null when the click started nothing, which the permission test relies on.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each row's news id is n plus its state, so two rows in state 2 share an id yet are still
     * counted as two.
     */
    private static void upload(int state) {
        Upload upload = new Upload();
        upload.setUploadState(state);
        upload.setNews("{\"id\":\"n" + state + "\",\"title\":\"稿件\"}");
        UploadManager.getInstance(RuntimeEnvironment.getApplication()).insertObject(upload);
    }

    @Test
    public void theHomeSwitchesTabsAndItsDrawerOpensEachEntry() throws Exception {
        // Rows are inserted after sign-in but before the home opens, so the drawer counts all
        // three, two in state 2 and one in state 4.
        Intent next = signIn("zhangwei", "123456");
        upload(2);
        upload(2);
        upload(4);
        MainActivity main = this.<MainActivity>start(next).get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        TextView grgj = main.findViewById(R.id.grgj_tv);
        TextView dbsx = main.findViewById(R.id.dbsx_tv);
        int on = ContextCompat.getColor(main, R.color.color_app);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(on, color(grgj));
        main.findViewById(R.id.dbsx_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(on, color(dbsx));
        assertEquals(ContextCompat.getColor(main, R.color.color_gray_9), color(grgj));
        assertEquals(R.mipmap.ic_daiban_seclected, icon(dbsx));
        assertEquals(R.mipmap.ic_gerengaojian_unseclected, icon(grgj));
        // On the backlog tab the drawer is locked closed; it opens again once the first tab is
        // back.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        main.findViewById(R.id.grgj_layout).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(on, color(grgj));
        assertEquals(R.mipmap.ic_gerengaojian_seclected, icon(grgj));

        main.findViewById(R.id.user_center_iv).performClick();
        for (int i = 0; i < 10; i++) { // no frames are drawn here: step the drawer's slide as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // A final idle runs what the slide left queued before the open state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("张伟", text(main, R.id.main_userName));
        assertEquals("总编辑", text(main, R.id.main_userPosition));
        assertEquals("3", text(main, R.id.upload_file_count_tv));
        assertTrue(shown(main.findViewById(R.id.user_manuscript_tv)));
        // Entries and screens are paired by index: each click must start that screen, and the
        // screen must open without finishing at once.
        int[] entries = {R.id.user_txl_cardview, R.id.user_entrustment_tv, R.id.user_file_tv, R.id.user_push_setting,
                R.id.user_done_tv, R.id.user_zhibo_task, R.id.user_manuscript_tv};
        Class<?>[] screens = {UserTXLActivity.class, UserEntrustmentActivity.class, FileTransferActivity.class,
                SettingActivity.class, DoneDocActivity.class, ZhiboTaskActivity.class, PublicManuscriptActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Intent intent = click(main, entries[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertFalse(start(intent).get().isFinishing());
        }
    }

    @Test
    public void plusWithoutAWritingPermissionIsRefused() throws Exception {
        // user18 is given only code 8 in workPerson before signing in, and with that the plus
        // button is refused and the manuscript entry is hidden.
        JsonObject user = server.store().user("user18");
        JsonArray codes = new JsonArray();
        codes.add(8);
        user.add("workPerson", codes);
        MainActivity main = this.<MainActivity>start(signIn("user18", "123456")).get();
        // The refusal starts no activity and no dialog, only a toast.
        assertEquals(null, click(main, R.id.main_menu_layout));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("您没有编写稿件的权限！", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main.findViewById(R.id.user_manuscript_tv)));
    }

    @Test
    public void pushSettingsAreReadAndSavedAndTheHomeTabIsKept() throws Exception {
        signIn("zhangwei", "123456");
        ActivityController<SettingActivity> screen = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivity settings = screen.get();
        NewMessageNotify notify = this.<NewMessageNotify>start(click(settings, R.id.setting_notify_tv)).get();
        final SwitchCompat video = notify.findViewById(R.id.notify_live_video);
        // 07:00 in the start field shows the server's settings have loaded.
        idleUntil(() -> "07:00".equals(text(notify, R.id.notify_starttime)));
        assertTrue(video.isChecked());
        video.setChecked(false);
        notify.findViewById(R.id.text_sure).performClick();
        idleUntil(notify::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // With live video turned off, the saved list holds the remaining codes 4 to 8 as strings.
        assertEquals("[\"4\",\"5\",\"6\",\"7\",\"8\"]",
                server.store().user("zhangwei").getAsJsonObject("pushSettings").get("appConfigs").toString());
        assertFalse(AppPreference.getMessagePreference().getPushLiveVideo());
        assertTrue(AppPreference.getMessagePreference().getPushWeituo());

        SettingMainActivity main = this.<SettingMainActivity>start(click(settings, R.id.setting_main_tv)).get();
        main.findViewById(R.id.setting_main_dbsx).performClick();
        assertTrue(main.isFinishing());
        assertEquals(Settings.SETTING_MAIN_DBSX, AppPreference.getPreferences().getSettingMain());
        // Pausing and resuming the settings screen reloads the start-tab label after the child
        // screen changed it.
        screen.pause().resume();
        assertEquals("待办事项", text(settings, R.id.setting_main_text));
        MainActivity home = this.<MainActivity>start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // A fresh home opens on tab 1, the backlog, as chosen.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void theCallDialogStartsTheCall() throws Exception {
        // With CALL_PHONE granted, the call button starts ACTION_CALL with a tel: uri of the
        // number and then closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingActivity host = this.<SettingActivity>start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).get();
        DialogCall dialog = new DialogCall(host, "张伟", "13800000001");
        dialog.show();
        assertEquals("呼叫张伟", ((TextView) dialog.findViewById(R.id.name_tv)).getText().toString());
        dialog.findViewById(R.id.call).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        assertFalse(dialog.isShowing());
    }
}
