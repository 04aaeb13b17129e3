/*
 * Opens the backlog tab on the main screen as two signed-in users and checks that the tabs and the
 * empty-state view of the backlog fragment depend on the user's permissions. The first user sees
 * four backlog tabs and a nested comments fragment with four category tabs. The second sees the
 * empty state with the tab bar hidden.
 */
package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.MainActivity;

import org.junit.Test;

public class BacklogFragmentTest extends AppTest {

    @Test
    public void theBacklogTabsFollowThePermissions() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("zhangwei", "123456")).get();
        // The fragment lookups below need this click on the backlog entry to have run first.
        main.findViewById(R.id.dbsx_layout).performClick();
        View backlog = fragments(main, BacklogFragment.class).get(0).getView();
        // The expected string lists the tab titles in order, separated by spaces, so a missing,
        // extra or reordered tab fails the check.
        assertEquals("待审 待签 评论 报料", texts(backlog.findViewById(R.id.tablayout)));
        assertFalse(shown(backlog.findViewById(R.id.no_content_daiban)));
        View comments = fragments(main, AllCommentsFragment.class).get(0).getView();
        assertEquals("新闻 报料 留言板 思政", texts(comments.findViewById(R.id.tablayout)));
    }

    @Test
    public void withoutABacklogPermissionTheEmptyStateShows() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        View backlog = fragments(main, BacklogFragment.class).get(0).getView();
        assertTrue(shown(backlog.findViewById(R.id.no_content_daiban)));
        assertFalse(shown(backlog.findViewById(R.id.tablayout)));
    }
}
