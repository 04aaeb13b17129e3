/*
 * Opens a pending manuscript from the backlog tab as a reviewer or signer, goes through its detail
 * screen into the editor, saves, and then reads the stored manuscript on the server to check the
 * result. The edit helper walks the chain home, backlog filtered by state, detail, editor, and
 * waits at each step because every load is asynchronous. One test edits captions and adds a photo
 * to an image item, and first checks that an unlock which fails keeps the editor open and the lock
 * held. The other replaces the video of an item waiting to be signed.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.fragments.ReviewNewsListFragment;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Files;
import backend.Manuscripts;

/** C2 and C3 from editing: a reviewer's or signer's pending manuscript opened from the backlog and saved. */
public class EditMediaManuscriptTest extends AppTest {

    /**
     * Reads the manuscript from the test server's store, so assertions see what the app submitted
     * rather than what the screen shows.
     */
    private static Manuscripts.Doc doc(String id) {
        return server.area(Manuscripts.class).doc(id);
    }

    /** Opens the editor of the backlog's first manuscript (in the given state) through its detail screen. */
    private static <T extends android.app.Activity> T edit(String user, String state, String ids, final Class<T> editor) throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn(user, "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        View v = fragments(main, ReviewNewsListFragment.class).get(0).getView();
        final ListView list = (ListView) v.findViewById(R.id.review_listview);
        // The state filter is applied before waiting, so ids must list that state's rows only,
        // e.g. n103 n102 for 待审核.
        pick(v, R.id.state_layout, R.id.state_seclect_listview, state);
        final String want = ids;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).equals(want);
            }
        });
        // Row 0 is the first id given in ids, n103 or n104 in the tests below.
        list.performItemClick(null, 0, 0);
        final NewsDetailActivity d = open(main);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The notice button is only checked once the detail has loaded; tapping it earlier
                // would start nothing.
                return shown(d.findViewById(R.id.notice));
            }
        });
        d.findViewById(R.id.notice).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the started intent in place for open to use, and the check by
                // class name matters because image and video items lead to different editor
                // classes.
                return editor.getName().equals(shadowOf(d).peekNextStartedActivityForResult().intent.getComponent().getClassName());
            }
        });
        return open(d);
    }

    @Test
    public void aReviewerChangesACaptionAndAddsAPhotoToAnImageManuscript() throws Exception {
        ImageViewNewActivity e = edit("wangqiang", "待审核", "n103 n102", ImageViewNewActivity.class);
        // Opening the editor locked n103 to the signed-in reviewer, whose server id is u3.
        assertEquals("u3", doc("n103").lockUserId);
        // With unlock routed to a gateway, confirming the back dialog cannot unlock: the editor
        // stays open and the lock stays with u3.
        gateway(ApiConstant.UNLOCK_NEWS);
        e.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        settle();
        assertFalse(e.isFinishing());
        assertEquals("u3", doc("n103").lockUserId);
        ViewGroup rows = (ViewGroup) e.findViewById(R.id.image_list);
        assertEquals(3, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_describe)).setText("白鹭起飞");
        // The add control opens a popup whose album entry leads to the picker, and pick then
        // returns c.png as the chosen image.
        e.findViewById(R.id.linear_addimg).performClick();
        shadowOf(e.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        pick(e, image(e, "c.png"));
        ((EditText) rows.getChildAt(2).findViewById(R.id.edit_describe)).setText("新照片");
        e.findViewById(R.id.save_tv).performClick();
        // Saving uploads in the background, so the test waits on the stored photo list rather than
        // on the screen.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return doc("n103").extAttrs.photoInfo.size() == 3;
            }
        });
        Manuscripts.Doc d = doc("n103");
        assertEquals("白鹭起飞", d.extAttrs.photoInfo.get(0).desc);
        assertEquals("新照片", d.extAttrs.photoInfo.get(2).desc);
        // The added photo was uploaded to the server's files area, so its url points there and not
        // to a local path.
        assertTrue(d.extAttrs.photoInfo.get(2).url.startsWith(server.url() + "files/"));
        // After the save the item is at flow status 3 and its lock is cleared, unlike after the
        // failed back press above.
        assertEquals(3, d.flowStatus);
        assertEquals(null, d.lockUserId);
    }

    @Test
    public void aSignerReplacesTheVideoOfAManuscriptWaitingToBeSigned() throws Exception {
        VideoNewsActivity e = edit("liuyang", "待签发", "n104", VideoNewsActivity.class);
        // The item opens showing its current video, which is deleted before a new one is picked
        // from the album.
        assertTrue(shown(e.findViewById(R.id.show_video_layout)));
        e.findViewById(R.id.delete_video_iv).performClick();
        e.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        pick(e, video(e, "new.mp4"));
        e.findViewById(R.id.save_tv).performClick();
        final Files files = server.area(Files.class);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the uploaded video exists on the server and the
                // manuscript's video id matches it; the first entry of videos is taken, so one
                // video upload is expected here.
                return !files.videos.isEmpty() && doc("n104").extAttrs.videoInfo.id.equals(files.videos.values().iterator().next().id);
            }
        });
        // Status 6 and the placeholder url 转码中 are what the server holds for the replaced video
        // right after the save.
        assertEquals(6, doc("n104").flowStatus);
        assertEquals("转码中", doc("n104").extAttrs.videoInfo.url);
    }
}
