package net.pl.zp_cloud.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.views.DialogMainMenuTest;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Files;
import backend.Manuscripts;

public class UploadTask2Test extends AppTest {

    @Test
    public void calledAsUploadTaskItSendsInlineImagesToFilesAndVideosThroughVod() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        GeneralNewActivity w = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        ((EditText) w.findViewById(R.id.news_title_et)).setText("旧上传稿");
        ((RichEditor) w.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        pick(w, image(w, "p.png"));
        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        pick(w, video(w, "v.mp4"));
        w.findViewById(R.id.next_tv).performClick();
        // next_tv starts the next screen for a result, and the Upload travels in that intent as
        // the serializable extra uploadNews.
        Upload upload = (Upload) shadowOf(w).getNextStartedActivityForResult().intent.getSerializableExtra("uploadNews");
        upload.setUploadState(2);
        // The record must be in the upload database, because uploaded() only returns once
        // queryUploading() finds nothing left in progress.
        UploadManager.getInstance(w).insertObject(upload);
        new UploadTask2(w, upload).start();

        Manuscripts.Doc d = DialogMainMenuTest.uploaded(w, "旧上传稿");
        // The Files area holds the one uploaded video; its id is what the content's
        // paicent-data-id attribute must name.
        String resource = server.area(Files.class).videos.values().iterator().next().id;
        // The content is used as the assertion message so a failure prints the whole HTML.
        assertTrue(d.content, d.content.contains("<img src=\"" + server.url() + "files/")
                && d.content.contains("paicent-data-id=\"" + resource + "\"") && !d.content.contains("file://"));
        assertEquals(1, d.flowStatus);
    }
}
