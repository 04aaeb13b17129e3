/*
 * Checks the photo album and the camera path of the news editor. An image is moved into the public
 * DCIM folder so the album can list it. Its first grid item is selected and confirmed, and the
 * editor must then hold exactly one img tag with that file's path. A camera shot that returns
 * RESULT_CANCELED must leave that HTML unchanged.
 */
package net.pl.zp_cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PickFileUtilTest extends AppTest {

    @Test
    public void theAlbumListsTheDevicesPhotosAndACancelledShotAddsNothing() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        GeneralNewActivity w = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File shot = new File(dcim, "shot.png");
        // The rename must succeed, otherwise the file never reaches DCIM and the album would list
        // nothing.
        assertEquals(true, new File(image(w, "shot.png")).renameTo(shot));

        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        Activity album = open(w);
        // The album's content root has a bar as child 0, whose child 2 is clicked after selection,
        // and the photo grid as child 1; item 0 is the only photo placed in DCIM.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        reply(w, album);
        RichEditor editor = (RichEditor) w.findViewById(R.id.news_edit);
        String html = "<img src=\"file://" + shot.getAbsolutePath() + "\" alt=\"image_1\" style=\"max-width:100%\"/>";
        assertEquals(html, editor.getHtml());

        w.findViewById(R.id.pick_fromCamera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromCamera_tv).performClick();
        // Answers the camera request with RESULT_CANCELED and null data, which the editor must
        // ignore.
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(html, editor.getHtml());
    }
}
