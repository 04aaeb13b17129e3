/*
 * Checks that LiveManager keeps posts that failed to send, separated by live and by user. Four
 * entries flagged as failed are stored for two lives and two users. With the current user set in
 * AppPreference, querying one live is expected to give only that user's entries for it. Deleting
 * one of them leaves the other.
 */
package net.pl.zp_cloud.greendao.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.common.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

    /**
     * Builds an entry flagged as failed and stores it, so each call adds one unsent post for the
     * given live and user.
     */
    private static void unsent(LiveManager manager, String liveId, String userId, String content) {
        LiveImageTextBean entry = new LiveImageTextBean();
        entry.setLiveId(liveId);
        entry.setUserId(userId);
        entry.setContent(content);
        entry.setIsLoadFail(true);
        manager.insertObject(entry);
    }

    @Test
    public void unsentEntriesAreKeptPerLiveAndUserUntilRetried() {
        Application app = RuntimeEnvironment.getApplication();
        LiveManager manager = new LiveManager(app);
        unsent(manager, "L1", "u1", "first");
        unsent(manager, "L1", "u1", "second");
        unsent(manager, "L2", "u1", "other live");
        unsent(manager, "L1", "u2", "other user");

        // The user is chosen after the inserts, so the filtering asserted below rests on the
        // current preference user at query time.
        AppPreference.getUserPreference().setUserId("u1");
        List<LiveImageTextBean> failed = manager.queryListByLiveid("L1");
        // Only the two u1 entries of L1 count: the L2 entry and the u2 entry are both excluded.
        assertEquals(2, failed.size());

        // The test expects rows in insertion order, so index 0 is "first" and deleting it leaves
        // only "second".
        manager.deleteObject(failed.get(0));
        failed = manager.queryListByLiveid("L1");
        assertEquals(1, failed.size());
        assertEquals("second", failed.get(0).getContent());
    }
}
