/*
 * Checks the upload queue end to end. A new text item whose photo is gone at submit time fails and
 * is kept as an error, a notification is raised while the app is not in front, and that
 * notification's intent opens the transfer screen, where a retry uploads with progress reports.
 * Two shorter tests insert an Upload row by hand and start its task directly: one for an image
 * item with no photo list, one for an edited item whose calls meet gateway pages.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.upload.UploadListener;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.views.DialogMainMenuTest;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FileTransferActivityTest extends AppTest {

    /**
     * Reads a tab's counter label, e.g. 上传失败（1）.
     */
    private static String count(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.upload_state)).getText().toString();
    }

    /**
     * Searches the home list's adapter for a GrgjBean2 with the title, skipping items of other
     * types.
     */
    private static boolean listed(MainActivity main, String title) {
        ListAdapter list = ((ListView) main.findViewById(R.id.grgj_listview)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItem(i);
            if (o instanceof GrgjBean2 && title.equals(((GrgjBean2) o).getTitle())) return true;
        }
        return false;
    }

    @Test
    public void aFailedUploadIsKeptNotifiesFromBehindAndGoesUpFromTheTransferScreenWithProgress() throws Exception {
        final MainActivity main = this.<MainActivity>start(signIn("zhangwei", "123456")).get();
        final GeneralNewActivity w = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        ((EditText) w.findViewById(R.id.news_title_et)).setText("重传稿");
        ((RichEditor) w.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        w.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        File photo = new File(w.getExternalFilesDir(null), "gone.png");
        // 100000 zero bytes give a file of known size; it is deleted after being picked so the
        // upload fails, and its bytes are kept so it can be written back before the retry.
        Files.write(photo.toPath(), new byte[100000]);
        pick(w, photo.getPath());
        w.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity2 a = open(w);
        DialogMainMenuTest.cover(a);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        assertTrue(photo.delete());
        // Another package is listed as running alongside the app before the submit, so the app is
        // not in front when the failure comes.
        runningTasks("other.launcher", "com.nbwbw.zpy");
        a.findViewById(R.id.upload_post_btn_tv).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one failed row in the local upload table; the next line checks
                // it has also left the uploading set.
                return UploadManager.getInstance(w).queryUploadError().size() == 1;
            }
        });
        assertTrue(UploadManager.getInstance(w).queryUploading().isEmpty());
        Notification n = shadowOf((NotificationManager) w.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("稿件\"重传稿\"上传失败", shadowOf(n).getContentTitle().toString());
        // The pending intent is read back without being sent, so the test can start its target
        // itself.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();

        Files.write(photo.toPath(), bytes);
        FileTransferActivity t = this.<FileTransferActivity>start(tapped).get();
        ViewPager pager = (ViewPager) t.findViewById(R.id.viewpager);
        // Opened from the failure notification, the pager starts on the failed tab, index 1.
        assertEquals(1, pager.getCurrentItem());
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("正在上传（0）", count(tabs.getItem(0)));
        assertEquals("上传失败（1）", count(tabs.getItem(1)));
        final List<Long> progress = new ArrayList<>();
        // Only one task exists here, so the first entry of the task map is the failed one; the
        // listener records each reported current size.
        final UploadTask task = UploadTaskManager.getTaskMap().values().iterator().next();
        task.register(new UploadListener("test") {
            @Override
            public void onChanged(Upload upload) {
                progress.add(upload.getCurrentSize());
            }

            @Override
            public void onFinish(Upload upload) {
            }

            @Override
            public void onError() {
            }
        });
        ListView errors = (ListView) tabs.getItem(1).getView().findViewById(R.id.file_uploading_listview);
        // The row view is built straight from the adapter, so its retry button is clicked without
        // the list being laid out.
        errors.getAdapter().getView(0, null, errors).findViewById(R.id.item_upload_tv).performClick();
        // Retrying takes the item out of the failed count at once, before the upload finishes.
        assertEquals("上传失败（0)", count(tabs.getItem(1)));
        // Success is waited for through the title appearing in the home list.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(main, "重传稿");
            }
        });
        assertTrue(UploadManager.getInstance(w).queryUploading().isEmpty() && UploadManager.getInstance(w).queryUploadError().isEmpty());
        // More than one report and a last size at least the total show progress came along the way
        // and reached the end.
        assertTrue(progress.size() > 1);
        assertTrue(progress.get(progress.size() - 1) >= task.upload.getTotalSize());
        // The item is found on the server by title, and flow status 3 is expected for this
        // submission.
        assertEquals(3, ManuscriptattributeActivity2Test.find(server.area(backend.Manuscripts.class), "重传稿").flowStatus);
        assertEquals("正在上传（0)", count(tabs.getItem(0)));
    }

    /** An image item saved with no photo list is still submitted. */
    @Test
    public void anImageItemWithNoPhotoListIsSubmitted() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("zhangwei", "123456")).get();
        Upload upload = new Upload();
        upload.setUploadState(2);
        upload.setNews("{\"title\":\"无图稿\",\"mediaType\":\"2\",\"submitType\":\"0\"}");
        UploadManager.getInstance(main).insertObject(upload);
        // The id read after insertObject names the task, so the row must be inserted first.
        UploadTaskManager.UploadTaskrequest(main, "" + upload.getId(), upload).start();
        // The item reaches the server with flow status 1 even though its news has no photo list.
        assertEquals(1, DialogMainMenuTest.uploaded(main, "无图稿").flowStatus);
    }

    /** An edited item whose submission and unlock both meet a gateway's error page is kept for a retry. */
    @Test
    public void anEditedItemMeetingAGatewayPageIsKeptForARetry() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        // Both the image post and the unlock meet gateway pages, so neither the edit of n103 nor
        // its unlock goes through.
        gateway(ApiConstant.POST_IMAGE_NEWS, ApiConstant.UNLOCK_NEWS);
        Upload upload = new Upload();
        upload.setUploadState(2);
        upload.setUploadEditSourceType(2);
        upload.setNews("{\"id\":\"n103\",\"title\":\"改图稿\",\"mediaType\":\"2\",\"submitType\":\"0\",\"flowStatus\":3}");
        UploadManager.getInstance(main).insertObject(upload);
        UploadTaskManager.UploadTaskrequest(main, "" + upload.getId(), upload).start();
        for (int i = 0; i < 50; i++) {  // the submission's and then the unlock's pages land
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // After about a second of main-looper idling both failed calls have landed, and the row
        // sits in the error list as its only entry.
        assertEquals(1, UploadManager.getInstance(main).queryUploadError().size());
    }
}
