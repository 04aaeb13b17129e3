/*
 * Drives the image-text live room end to end against the test server. The first test opens a live,
 * waits for the latest page of the feed, pulls to load older entries, and sees posts made from
 * another account arrive through the room's one-second poll. It also keeps polling through gateway
 * pages and refusals, then opens the member list. The second test posts text, an image and a
 * video, makes a post fail, checks that it is kept locally and resent from a reopened room, and
 * checks that no sending task is left listening. The helpers read the server's stored entries
 * under its lock, read the adapter's list by reflection, and bind single rows by hand.
 */
package net.pl.zp_cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.ui.MatisseActivity;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.adapters.LiveImageTextAdapter;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.greendao.manager.LiveManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Http;
import backend.Lives;

/** G7 an image-text live room (poll, history, members) and G8 posting text, an image and a video, with retry. */
public class ImageTextLiveTest extends AppTest {

    /** Signs in and taps the live in the live task list: gives the intent that opens its room. */
    static Intent room(String user, int lives, String liveId) throws Exception {
        // Reuses the live task list: the row tap gives the intent that starts
        // ImageTextLiveActivity for a text live.
        ListView list = LiveTasksTest.openLiveTasks(user, lives);
        return LiveTasksTest.tap(list, liveId);
    }

    /**
     * Copies out the server's entries for one live in stored order, so the last element is the
     * newest post.
     */
    static List<JsonObject> entries(String liveId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server) {  // the server's handlers add entries under this lock
            for (JsonObject x : server.area(Lives.class).entries) {
                if (x.get("liveId").getAsString().equals(liveId)) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    /**
     * Gives the feed's i-th bean, read from the adapter's own list rather than from a bound view.
     */
    static LiveImageTextBean item(RecyclerView feed, int i) {
        return ((List<LiveImageTextBean>) itemList(feed)).get(i);
    }

    @SuppressWarnings("unchecked")
    static List<LiveImageTextBean> itemList(RecyclerView feed) {
        try {
            // Reads the adapter's private "datalist" field, so the check sees exactly what the
            // adapter holds, whether or not rows were laid out.
            java.lang.reflect.Field f = feed.getAdapter().getClass().getDeclaredField("datalist");
            f.setAccessible(true);
            return (List<LiveImageTextBean>) f.get(feed.getAdapter());
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** Lets the room's one-second poll come due. */
    static boolean polled() {
        // Always returns true, so it can sit first in an idleUntil condition and advance the clock
        // on every check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return true;
    }

    /** Lets a few polls come due and their answers land. */
    static void polls() throws Exception {
        // Three rounds of advancing one second, giving background answers time to come back, then
        // running what they posted to the main looper.
        for (int i = 0; i < 3; i++) {
            polled();
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The row the feed's adapter binds for position i. */
    static int indexOf(RecyclerView feed, String content) {
        // Gives the position of the first bean with that exact content, or -1 when none matches;
        // the loop compares with content.equals, so a null content in a bean does not throw.
        List<LiveImageTextBean> items = itemList(feed);
        for (int i = 0; i < items.size(); i++) {
            if (content.equals(items.get(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    static View row(RecyclerView feed, int i) {
        RecyclerView.Adapter a = feed.getAdapter();
        // Creates and binds a fresh holder for position i, so a row can be checked even if the
        // RecyclerView never laid it out.
        RecyclerView.ViewHolder h = a.createViewHolder(feed, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    @Test
    public void theRoomPollsLoadsHistoryAndListsMembers() throws Exception {
        // L4 is a text live in lina's list of five, so the tap opens the image-text room.
        ImageTextLiveActivity room = AppTest.<ImageTextLiveActivity>start(room("lina", 5, "L4")).get();
        final RecyclerView feed = room.findViewById(R.id.recycleview);
        final List<JsonObject> all = entries("L4");
        // The asserts assume more than one page but no more than two: the first load shows 10, and
        // one pull loads the rest.
        assertTrue(all.size() > 10 && all.size() <= 20);
        // The first load gives the newest 10 entries, with the newest at position 9.
        idleUntil(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals(all.get(all.size() - 1).get("content").getAsString(), item(feed, 9).getContent());
        assertEquals("今天的图文直播到此结束，感谢关注。", ((TextView) row(feed, 9).findViewById(R.id.item_live_text)).getText().toString());
        ((SmartRefreshLayout) room.findViewById(R.id.smart_refreshlayout)).autoRefresh();
        idleUntil(() -> feed.getAdapter().getItemCount() == all.size());
        assertEquals(all.get(0).get("content").getAsString(), item(feed, 0).getContent());

        // A second account posts straight to the server; the room can only learn of it through its
        // poll.
        String token = Http.login(server, "wangqiang", "123456");
        Http.form(server.url() + ApiConstant.POST_LIVE_CONTENT, token, "liveId", "L4", "content", "下午会议开始。");
        // polled() advances time in every check, so the condition holds only once a poll has
        // fetched the new entry.
        idleUntil(() -> polled() && feed.getAdapter().getItemCount() == all.size() + 1);
        View last = row(feed, all.size());
        assertEquals("下午会议开始。", ((TextView) last.findViewById(R.id.item_live_text)).getText().toString());
        assertEquals("王强", ((TextView) last.findViewById(R.id.item_live_member_name)).getText().toString());
        Http.form(server.url() + ApiConstant.POST_LIVE_CONTENT, token, "liveId", "L4", "content",
                "<p><video src=\"" + server.url() + "files/v.mp4\"></video></p>");  // the address on the tag, no source child
        idleUntil(() -> polled() && feed.getAdapter().getItemCount() == all.size() + 2);
        assertTrue(shown(row(feed, all.size() + 1).findViewById(R.id.item_live_play)));
        // The adapter's ListView-style getView path is checked too, and it must also show the play
        // button.
        View listed = new LiveImageTextAdapter(room, itemList(feed)).getView(all.size() + 1, null, new ListView(room));
        assertTrue(shown(listed.findViewById(R.id.item_live_play)));

        // Polls answered by a gateway's page, then refused (HTTP 200, code 1): the room goes on polling.
        gateway(ApiConstant.GET_LIVE_IMAGE_TEXT_LIST);
        polls();
        settle();
        JsonObject l4 = server.area(Lives.class).lives.stream().filter(l -> l.get("id").getAsString().equals("L4")).findFirst().get();
        // With L4 removed, the server refuses the polls; the live is put back before the next post
        // so a later poll can succeed.
        server.area(Lives.class).lives.remove(l4);
        polls();
        server.area(Lives.class).lives.add(l4);
        Http.form(server.url() + ApiConstant.POST_LIVE_CONTENT, token, "liveId", "L4", "content", "会议继续。");
        // A post after the failures still arrives, proving the poll was not stopped by either kind
        // of failure.
        idleUntil(() -> polled() && feed.getAdapter().getItemCount() == all.size() + 3);

        room.findViewById(R.id.live_image_text_members).performClick();
        Activity members = start(shadowOf(room).getNextStartedActivity()).get();
        final ListView list = members.findViewById(R.id.done_listview);
        // Two members are expected for L4; tapping call on the second opens a dialog naming that
        // member.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_txl_call_tv).performClick();
        assertEquals("呼叫王强", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void textImageAndVideoArePostedAndAFailedPostIsKeptAndResent() throws Exception {
        Intent roomIntent = room("lina", 5, "L5");
        ImageTextLiveActivity room = AppTest.<ImageTextLiveActivity>start(roomIntent).get();
        final RecyclerView feed = room.findViewById(R.id.recycleview);
        // The number of entries before posting; every new post is then expected at index before,
        // before + 1, and so on.
        final int before = entries("L5").size();
        // Records how many LiveTask listeners already exist, so the final assert can check that
        // none are left behind.
        final long tasks = liveTasks();
        idleUntil(() -> feed.getAdapter().getItemCount() == before);
        ((EditText) room.findViewById(R.id.edit_content)).setText("发布会即将开始");
        room.findViewById(R.id.live_image_text_send).performClick();
        // The row appears at once, before the server has answered.
        assertEquals(before + 1, feed.getAdapter().getItemCount());
        idleUntil(() -> entries("L5").size() == before + 1);
        assertEquals("发布会即将开始", entries("L5").get(before).get("content").getAsString());
        // The local bean gets its id once the server accepts the post; the following polls must
        // then not add it a second time.
        idleUntil(() -> item(feed, before).getId() != null);
        for (int i = 0; i < 3; i++) {
            polled();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(before + 1, feed.getAdapter().getItemCount());

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File image = new File(dir, "stage.png");
        // Writes a small file so the album pick has a real path to upload; its bytes need not form
        // a full image.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        pick(room, R.id.pick_photo_fromAlbum_tv, image);
        idleUntil(() -> entries("L5").size() == before + 2);
        String img = entries("L5").get(before + 1).get("content").getAsString();
        // The stored image post is HTML whose src points at the test server's upload address.
        assertTrue(img, img.startsWith("<p><img src=\"" + server.url()));

        File video = new File(dir, "stage.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        pick(room, R.id.pick_video_fromAlbum_tv, video);
        idleUntil(() -> entries("L5").size() == before + 3);
        String vid = entries("L5").get(before + 2).get("content").getAsString();
        // The video post must contain a video tag and must not carry an empty paicent-data-id
        // attribute.
        assertTrue(vid, vid.contains("<video") && !vid.contains("paicent-data-id=\"\""));

        JsonObject l5 = server.area(Lives.class).lives.stream().filter(l -> l.get("id").getAsString().equals("L5")).findFirst().get();
        // State 3 makes the server refuse posts to L5, so the next send fails.
        l5.addProperty("state", 3);
        ((EditText) room.findViewById(R.id.edit_content)).setText("这条发不出去");
        room.findViewById(R.id.live_image_text_send).performClick();
        idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed post stays in the feed at position before + 3, marked with the failure icon.
        assertTrue(shown(row(feed, before + 3).findViewById(R.id.send_fail)));
        final LiveManager db = new LiveManager(room);
        // Exactly one unsent entry is kept in the database for L5 and the current user.
        assertEquals(1, db.queryListByLiveid("L5").size());
        room.finish();

        // L5 accepts posts again; the room is reopened from the same intent to check that the kept
        // post is shown after a restart.
        l5.addProperty("state", 0);
        ImageTextLiveActivity again = AppTest.<ImageTextLiveActivity>start(roomIntent).get();
        final RecyclerView feed2 = again.findViewById(R.id.recycleview);
        // The unsent post is merged into the new room's feed from the database, so it is looked up
        // by content rather than by position.
        idleUntil(() -> indexOf(feed2, "这条发不出去") >= 0);
        int failed = indexOf(feed2, "这条发不出去");
        View fail = row(feed2, failed).findViewById(R.id.send_fail);
        assertTrue(shown(fail));
        fail.performClick();
        // A successful resend both reaches the server and removes the local copy.
        idleUntil(() -> entries("L5").size() == before + 4 && db.queryListByLiveid("L5").isEmpty());
        assertEquals("这条发不出去", entries("L5").get(before + 3).get("content").getAsString());

        // A gateway page answers the next post: it must count as a failure and be kept, like a
        // refused post.
        gateway(ApiConstant.POST_LIVE_CONTENT);
        ((EditText) again.findViewById(R.id.edit_content)).setText("网关出错");
        again.findViewById(R.id.live_image_text_send).performClick();
        idleUntil(() -> db.queryListByLiveid("L5").size() == 1);
        settle();
        // Every sending task that ended has unregistered its network listener, so the count is
        // back to the starting value.
        assertEquals(tasks, liveTasks());
    }

    /** The sending tasks that still listen for network changes. */
    static long liveTasks() {
        // Reads the private listeners list of the shared NetStateChangeManager and counts only
        // LiveTask entries.
        List<?> listeners = ReflectionHelpers.getField(NetStateChangeManager.getInstance(), "listeners");
        return listeners.stream().filter(l -> l instanceof LiveTask).count();
    }

    /** Opens the album from the room and returns the file as the album screen would. */
    static void pick(ImageTextLiveActivity room, int choice, File file) {
        // The album button opens a choice dialog; the chosen item starts the picker for a result.
        room.findViewById(R.id.add_from_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent album = shadowOf(room).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // Hands back the file as MatisseActivity would, through the selected path list, answering
        // the same intent the room started.
        shadowOf(room).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
    }
}
