/*
 * Drives the newer manuscript attributes screen, reached from a general news editor. One helper
 * signs a user in and fills an editor with a title and an HTML body. Another taps an attribute
 * row, clicks items in the select screen that opens and hands that screen's result back. The first
 * test publishes with inline image and video, a cover and every attribute, then polls the mock
 * server until the document exists and the upload queue is empty before checking each field. The
 * second checks the save refusals, and that this user sees neither publish nor score.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Manuscripts;

public class ManuscriptattributeActivity2Test extends AppTest {

    /**
     * Each call signs in afresh with the shared test password, so the editor belongs to the given
     * user.
     */
    private static GeneralNewActivity write(String user, String title) throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn(user, "123456")).get();
        GeneralNewActivity w = AppTest.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        ((EditText) w.findViewById(R.id.news_title_et)).setText(title);
        ((RichEditor) w.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        return w;
    }

    private static void select(ManuscriptattributeActivity2 a, int row, int... items) throws Exception {
        a.findViewById(row).performClick();
        SelectActivity s = open(a);
        ListView lv = (ListView) s.findViewById(R.id.lv);
        // Each index is clicked in turn, which toggles it: the first channel starts selected, so
        // clicking index 0 empties the column while clicking index 1 adds a second channel.
        for (int i : items) {
            lv.performItemClick(null, i, i);
        }
        s.findViewById(R.id.tv_confirm).performClick();
        // The select screen's result has to reach the attributes screen before the row shows the
        // choice.
        reply(a, s);
    }

    @Test
    public void publishingSendsTheTextWithItsMediaCoverAndAttributesToTheServer() throws Exception {
        final GeneralNewActivity w = write("zhangwei", "带附件的稿件");
        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        pick(w, image(w, "inline.png"));
        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        pick(w, video(w, "clip.mp4"));
        w.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity2 a = open(w);
        // This user sees both the publish button and the score row, unlike the user in the other
        // test.
        assertTrue(shown(a.findViewById(R.id.upload_post_btn_tv)) && shown(a.findViewById(R.id.rl_score)));

        // Index 1 joins the preselected first channel, shown as two names and sent to the server
        // as ids "1,2".
        select(a, R.id.rl_channel, 1);
        assertEquals("首页推荐,本地频道", ((TextView) a.findViewById(R.id.tv_channel)).getText().toString());
        ((EditText) a.findViewById(R.id.et_zhaiyao)).setText("摘要");
        a.findViewById(R.id.rl_tuijian).performClick();
        a.findViewById(R.id.rl_fbsj).performClick();
        CalendarActivity cal = open(a);
        // Midnight two days ahead, with every smaller field zeroed, has to equal the Date the
        // calendar tags its day cells with, because findViewWithTag compares tags with equals and
        // any leftover milliseconds would miss.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 2);
        cal.findViewById(R.id.mnCalendarVertical).findViewWithTag(day.getTime()).performClick();
        reply(a, cal);
        // The expected text is that day as yyyy-MM-dd plus a midnight time, and the server's
        // updateTime must match it exactly.
        String when = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00";
        assertEquals(when, ((TextView) a.findViewById(R.id.tv_fbsj)).getText().toString());
        select(a, R.id.rl_src, 2);
        select(a, R.id.rl_score, 2);
        assertEquals("D", ((TextView) a.findViewById(R.id.tv_score)).getText().toString());
        ((EditText) a.findViewById(R.id.et_txy)).setText("通讯员甲");
        a.findViewById(R.id.rl_link).performClick();
        ((EditText) a.findViewById(R.id.et_link)).setText("https://news.example/a");
        a.findViewById(R.id.rl_link).performClick();  // unticked again: not a link
        a.findViewById(R.id.iv_upload_img_1).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        pick(a, image(a, "cover.png"));
        assertTrue(shown(a.findViewById(R.id.iv_upload_cancel_1)));

        a.findViewById(R.id.upload_post_btn_tv).performClick();
        // The screen finishes with result 101 before its uploads are done, so the server is polled
        // below.
        assertEquals(101, shadowOf(a).getResultCode());
        final Manuscripts m = server.area(Manuscripts.class);
        // Waits both for the document on the server and for an empty uploading queue, so the media
        // assertions below see finished uploads.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(m, "带附件的稿件") != null && UploadManager.getInstance(w).queryUploading().isEmpty();
            }
        });
        Manuscripts.Doc d = find(m, "带附件的稿件");
        assertEquals(3, d.flowStatus);
        assertEquals("1,2", d.configChannelIds);
        assertEquals("摘要", d.subTitle);
        assertEquals(when, d.updateTime);
        assertEquals("示例来源三", d.source);
        assertEquals("张伟", d.reporter);
        assertEquals("通讯员甲", d.correspondent);
        assertEquals("1", d.level);
        assertEquals("0", d.channelPluginId);  // 全部, the choice shown at the start
        // The link was typed but unticked again, so an empty forward URL is sent.
        assertEquals("", d.forwardUrl);
        // The cover and the inline media must point at the server's files path, and no local file
        // URI may remain in the body.
        assertTrue(d.extAttrs.photoInfo.get(0).url.startsWith(server.url() + "files/"));
        assertTrue(d.content, d.content.contains("<img src=\"" + server.url() + "files/")
                && d.content.contains("<source src=\"" + server.url() + "files/") && !d.content.contains("file://"));
        assertTrue(UploadManager.getInstance(w).queryUploadError().isEmpty());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aColumnAndACoverAreNeededAndWithoutPermission7ThereIsNoPublish() throws Exception {
        GeneralNewActivity w = write("lina", "缺栏目");
        w.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity2 a = open(w);
        assertFalse(shown(a.findViewById(R.id.upload_post_btn_tv)) || shown(a.findViewById(R.id.rl_score)));
        // Clicking index 0 toggles off the preselected channel, leaving the column empty, so save
        // is refused.
        select(a, R.id.rl_channel, 0);
        a.findViewById(R.id.upload_save_btn_tv).performClick();
        assertEquals("栏目不能为空", ShadowToast.getTextOfLatestToast());
        select(a, R.id.rl_channel, 1);
        a.findViewById(R.id.upload_save_btn_tv).performClick();
        assertEquals("封面图不能为空", ShadowToast.getTextOfLatestToast());
        // After both refusals the screen stays open and save stays enabled, so the user can try
        // again.
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.upload_save_btn_tv).isEnabled());
    }

    /**
     * Scans the mock server's documents for an exact title match and returns the first one found,
     * or null; the polling above treats null as not there yet.
     */
    static Manuscripts.Doc find(Manuscripts m, String title) {
        for (Manuscripts.Doc d : m.data.docs) {
            if (title.equals(d.title)) return d;
        }
        return null;
    }
}
