/*
 * Writes a text item with a link, an album photo, a camera shot and an album video, then checks
 * the editor's HTML. It also checks that saving on back restores the draft in a new screen, that
 * next passes an Upload of media type 10 to the attributes screen, and that leaving without saving
 * clears the draft.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GeneralNewActivityTest extends AppTest {

    @Test
    public void aTextManuscriptTakesLinkPhotosAndVideoKeepsItsDraftAndGoesOnToItsAttributes() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        // The controller is kept so the screen can be paused, stopped and destroyed, letting the
        // next start read the stored draft anew.
        ActivityController<GeneralNewActivity> c = start(newItem(main, "普通新闻"));
        GeneralNewActivity a = c.get();
        ((EditText) a.findViewById(R.id.news_title_et)).setText("新稿");
        RichEditor editor = (RichEditor) a.findViewById(R.id.news_edit);
        editor.setHtml("<p>正文</p>");
        a.findViewById(R.id.news_addlink_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.link_et)).setText("http://127.0.0.1/a");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.link_name_et)).setText("链接");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        String photo = image(a, "p.png");
        choose(a, R.id.pick_fromAlbum_layout, R.id.pick_photo_fromAlbum_tv);
        // The photo chooser is expected under 1001 and the video chooser under 1002.
        assertEquals(1001, pick(a, photo));
        choose(a, R.id.pick_fromCamera_layout, R.id.pick_photo_fromCamera_tv);
        // The path shoot returns is the one the editor must embed as the second image.
        String shot = shoot(a, false);
        choose(a, R.id.pick_fromAlbum_layout, R.id.pick_video_fromAlbum_tv);
        assertEquals(1002, pick(a, video(a, "v.mp4")));
        String html = editor.getHtml();
        // Media are numbered in insertion order across kinds, image_1, image_2, video_3, and the
        // link follows the body text; the html is passed as the message so a failure shows it.
        assertTrue(html, html.startsWith("<p>正文</p><a href=\"http://127.0.0.1/a\">链接</a>"));
        assertTrue(html, html.contains("src=\"file://" + photo + "\" alt=\"image_1\"")
                && html.contains("src=\"file://" + shot + "\" alt=\"image_2\"")
                && html.contains("alt=\"video_3\" poster=\"/") && html.contains("v.mp4\"/></video>"));

        a.onBackPressed();
        // Choosing save on back keeps title and body, which the next start must show unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        c = start(newItem(main, "普通新闻"));
        a = c.get();
        assertEquals("新稿", ((EditText) a.findViewById(R.id.news_title_et)).getText().toString());
        assertEquals(html, ((RichEditor) a.findViewById(R.id.news_edit)).getHtml());

        a.findViewById(R.id.next_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ManuscriptattributeActivity2.class.getName(), next.getComponent().getClassName());
        Upload upload = (Upload) next.getSerializableExtra("uploadNews");
        // The serialized news carries mediaType 10 for a text item, and the attached media give a
        // positive total size.
        assertTrue(upload.getNews(), upload.getNews().contains("\"mediaType\":\"10\"") && upload.getTotalSize() > 0);

        a.onBackPressed();
        // Leaving without saving after that clears the draft, so the third start has an empty
        // title and body.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_save).performClick();
        c.pause().stop().destroy();
        a = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        assertEquals("", ((EditText) a.findViewById(R.id.news_title_et)).getText().toString());
        assertEquals("", ((RichEditor) a.findViewById(R.id.news_edit)).getHtml());
    }

    /**
     * Taps a toolbar entry, then the item in the dialog it opens.
     */
    private static void choose(GeneralNewActivity a, int tool, int item) {
        a.findViewById(tool).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }
}
