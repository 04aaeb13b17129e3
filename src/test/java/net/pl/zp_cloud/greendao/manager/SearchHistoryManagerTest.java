/*
 * Checks that SearchHistoryManager keeps search history apart by user and by search type. Three
 * histories are saved for two users and two types. With the current user set in AppPreference,
 * getHistory(type) is expected to return only that user's row of that type. An update to one row
 * must not touch the others.
 */
package net.pl.zp_cloud.greendao.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    /**
     * Stores one row per call: a JSON array text for a given user and type, with no check for
     * duplicates.
     */
    private static void save(SearchHistoryManager manager, String userId, int type, String history) {
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setUserId(userId);
        bean.setType(type);
        bean.setHistory(history);
        manager.insertObject(bean);
    }

    @Test
    public void historyIsKeptPerUserAndType() {
        Application app = RuntimeEnvironment.getApplication();
        SearchHistoryManager manager = new SearchHistoryManager(app);
        save(manager, "u1", 1, "[\"flood\"]");
        save(manager, "u1", 2, "[\"concert\"]");
        save(manager, "u2", 1, "[\"budget\"]");

        // getHistory takes only a type, so the user filter comes from the preference set here;
        // u2's type-1 row must not show up.
        AppPreference.getUserPreference().setUserId("u1");
        List<SearchHistoryBean> found = manager.getHistory(1);
        assertEquals(1, found.size());
        assertEquals("[\"flood\"]", found.get(0).getHistory());

        // The row returned by the query is changed in place and written back, so the same row is
        // updated and no second row is added.
        found.get(0).setHistory("[\"flood\",\"storm\"]");
        manager.updateObject(found.get(0));
        assertEquals("[\"flood\",\"storm\"]", manager.getHistory(1).get(0).getHistory());
        // The type-2 row is untouched by the type-1 update.
        assertEquals("[\"concert\"]", manager.getHistory(2).get(0).getHistory());

        // After switching user, u2 sees its own type-1 row and has no type-2 row at all, since
        // "concert" belongs to u1.
        AppPreference.getUserPreference().setUserId("u2");
        assertEquals("[\"budget\"]", manager.getHistory(1).get(0).getHistory());
        assertEquals(0, manager.getHistory(2).size());
    }
}
