/*
 * Drives the live task list and the screens it opens against the test server. Helpers sign in,
 * open the list from the drawer, and tap a live's row to get the intent it starts. The tests check
 * which screen each live opens for its owner and for other users, paging and refresh when the
 * server answers with a gateway page, and creating a video live from the main menu with a member.
 * They also cover editing a live that has not started, including a failed save and a save left
 * running after its screen closed, and the copied addresses of a finished live.
 */
package net.pl.zp_cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.activitys.AddLiveMemberActivity;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiConstant;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.concurrent.TimeUnit;

import backend.Api;
import backend.Lives;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** G1 the live task list, G2 a video live made from the main menu, G3 and G5 a live's settings and addresses. */
public class LiveTasksTest extends AppTest {

    /** Signs in, opens the drawer's live tasks entry and waits for the list. */
    static ListView openLiveTasks(String user, final int rows) throws Exception {
        // Every user in these tests signs in with the same password; the drawer entry opens the
        // task list.
        MainActivity main = AppTest.<MainActivity>start(signIn(user, "123456")).get();
        main.findViewById(R.id.user_zhibo_task).performClick();
        Activity tasks = start(shadowOf(main).getNextStartedActivity()).get();
        final ListView list = tasks.findViewById(R.id.zhibo_listview);
        // Waits until the list holds exactly the expected row count, so callers can rely on the
        // rows being loaded.
        idleUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps the row of the live with the given id and gives the intent it starts (null: none). */
    static Intent tap(ListView list, String liveId) {
        // Uses the adapter's items, not visible rows, so any loaded live can be tapped even if it
        // is not on screen.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((LiveBean) a.getItem(i)).getId().equals(liveId)) {
                a.getView(i, null, list).performClick();
                // The row's click starts its screen from the list's activity, so the started
                // intent is read from that activity's shadow.
                ShadowActivity s = shadowOf((Activity) list.getContext());
                return s.getNextStartedActivity();
            }
        }
        // An id that is not in the list fails the test, which keeps it apart from a row that
        // starts nothing.
        throw new AssertionError("no row " + liveId);
    }

    @Test
    public void myAndOthersLivesOpenTheirScreens() throws Exception {
        ListView list = openLiveTasks("lina", 5);
        LiveBean first = (LiveBean) list.getAdapter().getItem(0);
        assertEquals("新品发布会图文直播", first.getTitle());
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.item_livetask_address);
        assertEquals("地址：会展中心3号馆", address.getText().toString());
        // For lina, the video lives L2 and L1 open the ready screen, and the text live L4 opens
        // its room.
        assertEquals(LiveReadyActivity.class.getName(), tap(list, "L2").getComponent().getClassName());
        assertEquals(LiveReadyActivity.class.getName(), tap(list, "L1").getComponent().getClassName());
        assertEquals(ImageTextLiveActivity.class.getName(), tap(list, "L4").getComponent().getClassName());
        // Tapping L6 starts no screen, so tap gives null.
        assertNull(tap(list, "L6"));

        // zhangwei sees three lives: L1 opens its settings, and L3 opens the create screen in
        // address mode.
        list = openLiveTasks("zhangwei", 3);
        Intent settings = tap(list, "L1");
        assertEquals(ZhiboSettingActivity.class.getName(), settings.getComponent().getClassName());
        Intent address3 = tap(list, "L3");
        assertEquals(LiveCreateActivity.class.getName(), address3.getComponent().getClassName());
        assertEquals(LiveCreateActivity.fromAddress, address3.getStringExtra("from"));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // Gives user9 eleven lives, one more than a page, so the first load shows 10.
        elevenLives("user9");
        final ListView list = openLiveTasks("user9", 10);
        // Scrolls to the last row and lets two seconds pass before pulling up.
        list.setSelection(9);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SmartRefreshLayout layout = ((Activity) list.getContext()).findViewById(R.id.smart_refreshlayout);
        // The next list request gets a gateway page: the pull must land without adding or dropping
        // rows.
        gateway(ApiConstant.GET_LIVE_LIST);
        pullUp(layout);
        landed(list);
        settle();
        assertEquals(10, list.getAdapter().getCount());
        pullUp(layout);
        // The second pull succeeds and adds the eleventh live, whose title is checked at index 10.
        idleUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("区县联播10", ((LiveBean) list.getAdapter().getItem(10)).getTitle());

        // A refresh answered by a gateway page leaves the list empty, not showing the old rows.
        gateway(ApiConstant.GET_LIVE_LIST);
        refresh(layout);
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aVideoLiveIsCreatedFromTheMainMenu() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("user7", "123456")).get();
        final ViewPager home = main.findViewById(R.id.header_viewpager_live);
        // Opens the create screen through the main menu's new item for a video live.
        LiveCreateActivity create = AppTest.<LiveCreateActivity>start(newItem(main, "视频直播")).get();
        ShadowActivity sc = shadowOf(create);
        ((EditText) create.findViewById(R.id.live_title)).setText("新建视频直播");
        create.findViewById(R.id.live_time_choose_start).performClick();
        // The time picker's result is faked; the end time is shown without its milliseconds part.
        sc.receiveResult(sc.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("starttime", "2030-05-01 09:00:00.000"));
        create.findViewById(R.id.live_time_choose_end).performClick();
        sc.receiveResult(sc.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("endtime", "2030-05-01 11:30:00.000"));
        assertEquals("2030-05-01 11:30:00", ((TextView) create.findViewById(R.id.live_endtime)).getText().toString());

        create.findViewById(R.id.add_live_member).performClick();
        Intent addIntent = sc.getNextStartedActivityForResult().intent;
        AddLiveMemberActivity add = AppTest.<AddLiveMemberActivity>start(addIntent).get();
        add.findViewById(R.id.add_live_member_choose).performClick();
        OrgUserBean zhou = new OrgUserBean();
        zhou.setId("u8");
        zhou.setName("周敏");
        // The contact picker's answer is delivered with the request code as the result code, in
        // the form the add-member screen reads.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                Settings.intent_requestCode_txl_choose, new Intent().putExtra(Settings.intent_org_detail, zhou));
        ((EditText) add.findViewById(R.id.add_live_member_address)).setText("体育中心");
        ((EditText) add.findViewById(R.id.add_live_member_mission)).setText("终点机位");
        add.findViewById(R.id.add_live_member_save).performClick();
        // Sends the add-member screen's own result back to the create screen, as the system would
        // after it finishes.
        sc.receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ((CompoundButton) create.findViewById(R.id.zhibo_switch)).setChecked(true);
        create.findViewById(R.id.save_tv).performClick();
        // A successful save finishes the screen with the save-detail code as its result.
        idleUntil(create::isFinishing);
        assertEquals(Settings.intent_requestCode_SaveLiveDetail, sc.getResultCode());

        // The new live is expected at the head of the server's list.
        JsonObject live = server.area(Lives.class).lives.get(0);
        assertEquals("新建视频直播", live.get("title").getAsString());
        assertEquals(1, live.get("state").getAsInt());
        // The stored end time is a number; Api.time turns it back into the text that was picked.
        assertEquals("2030-05-01 11:30:00", Api.time(live.get("end").getAsLong()));
        JsonObject member = live.getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals("u8", member.get("userId").getAsString());
        assertEquals("终点机位", member.get("mission").getAsString());
        // The main screen's live header picks up the new live once the save is done.
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() == 1);
        main.findViewById(R.id.user_zhibo_task).performClick();
        final ListView tasks = AppTest.<Activity>start(shadowOf(main).getNextStartedActivity()).get().findViewById(R.id.zhibo_listview);
        idleUntil(() -> tasks.getAdapter().getCount() == 1);
        assertEquals("新建视频直播", ((LiveBean) tasks.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void aNotStartedLiveIsEditedAndItsAddressesCopied() throws Exception {
        ListView list = openLiveTasks("zhangwei", 3);
        Activity tasks = (Activity) list.getContext();
        Intent intent = tap(list, "L1");
        ZhiboSettingActivity settings = AppTest.<ZhiboSettingActivity>start(intent).get();
        final ListView members = settings.findViewById(R.id.live_members_listview);
        // L1 is expected to have two members and two addresses before anything is copied.
        idleUntil(() -> members.getAdapter().getCount() == 2);
        final ListView addresses = settings.findViewById(R.id.lv_address);
        idleUntil(() -> addresses.getAdapter().getCount() == 2);
        // The copied push address and share code must match the LiveBean carried in the intent
        // that opened the screen.
        LiveBean l1 = (LiveBean) intent.getSerializableExtra(Settings.intent_live_detail);
        settings.findViewById(R.id.copy_push_url).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(l1.getPushStreamUrl(), clip(settings));
        settings.findViewById(R.id.copy_player_code).performClick();
        assertEquals(l1.getShareCode(), clip(settings));
        View row = addresses.getAdapter().getView(1, null, addresses);
        assertEquals("赵磊播放地址", ((TextView) row.findViewById(R.id.zhibo_addr_name)).getText().toString());
        row.findViewById(R.id.copy_push_url).performClick();
        // The copy button on an address row copies that row's play address, built from the live
        // and member ids.
        assertEquals(server.url() + "live/play/L1_u6.m3u8", clip(settings));

        ShadowActivity ss = shadowOf(settings);
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        // Opening a member and cancelling leaves the member list as it was.
        ss.receiveResult(ss.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settings.findViewById(R.id.add_live_member).performClick();
        AddLiveMemberBean zhou = new AddLiveMemberBean("u8", "体育中心", "终点机位");
        zhou.setUserName("周敏");
        ss.receiveResult(ss.getNextStartedActivityForResult().intent, Settings.intent_requestCode_addLiveMember,
                new Intent().putExtra(Settings.intent_choose_live_member, zhou));
        // Adding a member through the add screen's result grows the list to three.
        assertEquals(3, members.getAdapter().getCount());

        ((EditText) settings.findViewById(R.id.live_title)).setText("市两会开幕式视频直播（改）");
        // The first save gets a gateway page: the screen stays open so the user can try again.
        gateway(ApiConstant.POST_ADD_LIVE);
        settings.findViewById(R.id.save_tv).performClick();
        settle();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.save_tv).performClick();
        // The second save goes through and finishes the screen; the server then holds the new
        // title and all three members.
        idleUntil(settings::isFinishing);
        JsonObject saved = server.area(Lives.class).lives.stream()
                .filter(l -> l.get("id").getAsString().equals("L1")).findFirst().get();
        assertEquals("市两会开幕式视频直播（改）", saved.get("title").getAsString());
        assertEquals(3, saved.getAsJsonArray("members").size());
        // Passing the settings result back to the task list makes it reload and show the edited
        // title.
        shadowOf(tasks).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        idleUntil(() -> "市两会开幕式视频直播（改）".equals(((LiveBean) list.getAdapter().getItem(0)).getTitle()));
    }

    @Test
    public void aLiveSavedAfterItsSettingsWereLeftIsQuiet() throws Exception {
        ListView list = openLiveTasks("zhangwei", 3);
        ActivityController<ZhiboSettingActivity> settings = start(tap(list, "L1"));
        final ListView members = settings.get().findViewById(R.id.live_members_listview);
        idleUntil(() -> members.getAdapter().getCount() > 0);
        ((EditText) settings.get().findViewById(R.id.live_title)).setText("市两会开幕式视频直播（待定）");
        // Holds the save request at the server: arrived opens when the request is there, and
        // release lets it be answered.
        Hold save = new Hold(ApiConstant.POST_ADD_LIVE);
        settings.get().findViewById(R.id.save_tv).performClick();
        assertTrue(save.arrived.await(30, TimeUnit.SECONDS));
        // The settings screen is destroyed while the save is still open, so the answer arrives
        // with no screen to update.
        settings.pause().stop().destroy();
        save.release.countDown();
        // The save still reaches the server after release.
        idleUntil(() -> server.area(Lives.class).lives.stream().anyMatch(l -> l.get("title").getAsString().equals("市两会开幕式视频直播（待定）")));
        // Several idle rounds let any late callbacks run; the test fails if one of them throws
        // against the destroyed screen.
        for (int i = 0; i < 5; i++) {
            settle();
        }
    }

    @Test
    public void aFinishedLiveShowsItsAddresses() throws Exception {
        ListView list = openLiveTasks("zhangwei", 3);
        // L3 has finished, so zhangwei's tap opens the create screen titled as the address page,
        // with the publish button shown.
        LiveCreateActivity page = AppTest.<LiveCreateActivity>start(tap(list, "L3")).get();
        assertEquals("地址栏", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(page.findViewById(R.id.publish_tv)));
        final ListView addresses = page.findViewById(R.id.lv_address);
        idleUntil(() -> addresses.getAdapter().getCount() == 1);
        page.findViewById(R.id.copy_play_url).performClick();
        // The page's copy button gives the live's own play address; the row button gives a
        // member's address.
        assertEquals(server.url() + "live/play/L3.m3u8", clip(page));
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.copy_push_url).performClick();
        assertEquals(server.url() + "live/play/L3_u6.m3u8", clip(page));
    }

    static String clip(Activity a) {
        // Reads the first item of the primary clip, which the copy buttons above set.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
