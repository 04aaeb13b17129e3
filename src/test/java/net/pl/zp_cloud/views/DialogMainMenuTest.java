/*
 * Tests the plus menu and the editor screens it opens. cover() picks a cover image through the
 * attribute screen's popup. uploaded() finds a server-side doc by title once no upload is still
 * pending, and UploadTask2Test uses it too. One test checks which editor entries a user's codes
 * allow. Two tests build an image and a video manuscript, save or post them, and check the doc the
 * server received. A last test reopens a saved video draft after its clip file has been deleted.
 */
package net.pl.zp_cloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageViewNewActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ManuscriptattributeActivity2;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.pl.zp_cloud.greendao.manager.UploadManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import backend.Files;
import backend.Manuscripts;

public class DialogMainMenuTest extends AppTest {

    /**
     * The attribute screen must be open; the first upload slot opens a popup whose album entry is
     * answered with cover.png.
     */
    public static void cover(ManuscriptattributeActivity2 a) throws Exception {
        a.findViewById(R.id.iv_upload_img_1).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        pick(a, image(a, "cover.png"));
    }

    /**
     * Scans the Manuscripts area's docs for the title on every check. It returns once a match
     * exists and UploadManager reports no uploads in progress, so the doc is complete when it is
     * inspected.
     */
    public static Manuscripts.Doc uploaded(final Activity a, final String title) throws Exception {
        final Manuscripts m = server.area(Manuscripts.class);
        // A one-slot array lets the anonymous Callable write the match back to this method.
        final Manuscripts.Doc[] d = new Manuscripts.Doc[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Manuscripts.Doc x : m.data.docs) {
                    // Every doc with the title is visited, so when titles repeat the last one in
                    // the list is returned.
                    if (title.equals(x.title)) d[0] = x;
                }
                return d[0] != null && UploadManager.getInstance(a).queryUploading().isEmpty();
            }
        });
        return d[0];
    }

    @Test
    public void plusOffersTheEditorsTheUsersCodesAllowAndOpensEach() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhaolei", "123456")).get();  // codes 1, 3, 5: no 图片新闻
        String[] names = {"普通新闻", "视频新闻", "视频直播"};
        Class<?>[] screens = {GeneralNewActivity.class, VideoNewsActivity.class, LiveCreateActivity.class};
        // newItem gives the intent each menu name starts, and each must target the matching editor
        // class.
        for (int i = 0; i < 3; i++) {
            assertEquals(screens[i].getName(), newItem(main, names[i]).getComponent().getClassName());
        }
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridview);
        // With three allowed codes the grid has exactly three entries, in the same order as names.
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
    }

    @Test
    public void anImageManuscriptKeepsEachPhotosCaptionAndItsUploadReachesTheServer() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        ImageViewNewActivity a = AppTest.<ImageViewNewActivity>start(newItem(main, "图片新闻")).get();
        ((EditText) a.findViewById(R.id.news_title)).setText("图片稿");
        a.findViewById(R.id.linear_addimg).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        // Two album photos plus one camera shot give three photos, yet the list has four rows;
        // only the first three get captions.
        pick(a, image(a, "a.png"), image(a, "b.png"));
        a.findViewById(R.id.linear_addimg).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_camera).performClick();
        shoot(a, false);
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.image_list);
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.edit_describe)).setText("说明" + i);
        }
        // Tapping a row's caption button must move focus to that row's caption field.
        rows.getChildAt(1).findViewById(R.id.add_edit_imgtext).performClick();
        assertTrue(rows.getChildAt(1).findViewById(R.id.edit_describe).isFocused());
        a.findViewById(R.id.text_next).performClick();
        ManuscriptattributeActivity2 attr = open(a);
        cover(attr);
        attr.findViewById(R.id.upload_save_btn_tv).performClick();

        Manuscripts.Doc d = uploaded(a, "图片稿");
        // Saving gives mediaType 2 and flowStatus 1. Each of the three captions must arrive in
        // order with a URL under the server's files path.
        assertEquals(2, d.mediaType);
        assertEquals(1, d.flowStatus);
        assertEquals(3, d.extAttrs.photoInfo.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("说明" + i, d.extAttrs.photoInfo.get(i).desc);
            assertTrue(d.extAttrs.photoInfo.get(i).url.startsWith(server.url() + "files/"));
        }
    }

    @Test
    public void aVideoManuscriptShowsTheRecordedClipsCoverAndSendsItThroughVod() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        VideoNewsActivity a = AppTest.<VideoNewsActivity>start(newItem(main, "视频新闻")).get();
        ((EditText) a.findViewById(R.id.news_title_et)).setText("视频稿");
        ((RichEditor) a.findViewById(R.id.news_edit)).setHtml("<p>视频说明</p>");
        a.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromCamera_tv).performClick();
        shoot(a, true);
        assertTrue(shown(a.findViewById(R.id.show_video_layout)));
        assertNotNull(((ImageView) a.findViewById(R.id.bg_video_iv)).getDrawable());
        a.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity2 attr = open(a);
        cover(attr);
        // This test posts instead of saving, and the doc then arrives with flowStatus 3 instead of
        // 1.
        attr.findViewById(R.id.upload_post_btn_tv).performClick();

        Manuscripts.Doc d = uploaded(a, "视频稿");
        assertEquals(3, d.mediaType);
        assertEquals(3, d.flowStatus);
        assertEquals("<p>视频说明</p>", d.content);
        Files files = server.area(Files.class);
        // The only stored video is the recorded clip of 3000 bytes, and its id must be the one in
        // the doc's videoInfo.
        assertEquals(3000, files.videos.values().iterator().next().bytes.length);
        assertEquals(files.videos.values().iterator().next().id, d.extAttrs.videoInfo.id);
    }

    @Test
    public void aVideoDraftWhoseClipIsGoneReopensWithoutTheClip() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        ActivityController<VideoNewsActivity> draft = AppTest.<VideoNewsActivity>start(newItem(main, "视频新闻"));
        VideoNewsActivity a = draft.get();
        ((EditText) a.findViewById(R.id.news_title_et)).setText("视频草稿");
        a.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromCamera_tv).performClick();
        String clip = shoot(a, true);
        // Backing out raises the save dialog, and dialog_save keeps the title and clip path as a
        // draft before the screen is torn down.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        draft.pause().stop().destroy();
        // With the clip file deleted, the reopened draft keeps its title but shows the add-video
        // button instead of the video layout.
        assertTrue(new File(clip).delete());
        VideoNewsActivity again = AppTest.<VideoNewsActivity>start(newItem(main, "视频新闻")).get();
        assertEquals("视频草稿", ((EditText) again.findViewById(R.id.news_title_et)).getText().toString());
        assertTrue(shown(again.findViewById(R.id.linear_addvideo)));
        assertFalse(shown(again.findViewById(R.id.show_video_layout)));
    }
}
