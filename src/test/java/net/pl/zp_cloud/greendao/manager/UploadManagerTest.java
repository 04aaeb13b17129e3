/*
 * Checks that UploadManager sorts uploads into in-progress and failed lists and keeps each user's
 * uploads apart. Uploads for two users are stored through the shared instance, with state 2 or 4.
 * The current preference user decides which rows queryUploading and queryUploadError return. An
 * update and a delete then move one upload between the lists and remove it.
 */
package net.pl.zp_cloud.greendao.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.bean.Upload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    /**
     * Taken fresh before each test from Robolectric's application, and passed to the UploadManager
     * instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the preference user before inserting: the Upload gets no user id here, so the per-user
     * split asserted below rests on who was current at insert time.
     */
    private Upload store(String userId, int state, String news) {
        AppPreference.getUserPreference().setUserId(userId);
        Upload upload = new Upload();
        upload.setUploadState(state);
        upload.setNews(news);
        UploadManager.getInstance(app).insertObject(upload);
        return upload;
    }

    /**
     * Joins the news fields with spaces and trims the trailing one: [a, b] gives "a b", and an
     * empty list gives "".
     */
    private static String news(List<Upload> uploads) {
        StringBuilder sb = new StringBuilder();
        for (Upload upload : uploads) {
            sb.append(upload.getNews()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void uploadingAndFailedAreKeptApartPerUser() {
        // In the asserts below, state 2 rows count as uploading and state 4 rows as failed.
        store("u1", 2, "a");
        Upload failing = store("u1", 2, "b");
        store("u1", 4, "c");
        store("u2", 2, "d");
        store("u2", 4, "e");

        // The last store call left u2 current, so u1 is set again before querying.
        AppPreference.getUserPreference().setUserId("u1");
        UploadManager manager = UploadManager.getInstance(app);
        assertEquals("a b", news(manager.queryUploading()));
        assertEquals("c", news(manager.queryUploadError()));

        // Changing the state to 4 and updating moves "b" from the uploading list to the error
        // list.
        failing.setUploadState(4);
        manager.updateObject(failing);
        assertEquals("a", news(manager.queryUploading()));
        assertEquals("b c", news(manager.queryUploadError()));

        // The bean passed to deleteObject is the same one inserted and updated, so "b" disappears
        // and "c" is left.
        manager.deleteObject(failing);
        assertEquals("c", news(manager.queryUploadError()));

        // u2's rows were never touched by the u1 changes.
        AppPreference.getUserPreference().setUserId("u2");
        assertEquals("d", news(manager.queryUploading()));
        assertEquals("e", news(manager.queryUploadError()));
    }
}
