/*
 * Drives the done-documents screen from a signed-in home. The first test checks the row order and
 * that tapping a row opens the detail screen as a preview. The second shrinks the page size to two
 * so paging can be seen: a load-more that meets a gateway page and is pulled again, then a failing
 * pull-to-refresh that leaves the list empty.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;


public class DoneDocActivityTest extends AppTest {

    @Test
    public void doneDocumentsListWhatIHandledAndOpenAsPreview() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        main.findViewById(R.id.user_done_tv).performClick();
        DoneDocActivity done = this.<DoneDocActivity>start(shadowOf(main).getNextStartedActivity()).get();
        final ListView list = done.findViewById(R.id.done_listview);
        // The list fills asynchronously, so the test idles until the row ids match; n110 comes
        // first and n104 to n107 follow, so the expected order is not plain id order.
        idleUntil(() -> ids(list).equals("n110 n104 n105 n106 n107"));
        // Position 1 is the second row, n104, which the news_id extra is checked against below.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(done).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n104", open.getStringExtra("news_id"));
        assertTrue(open.getBooleanExtra("isCommonPreview", false));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAFailedRefreshEmptiesTheList() throws Exception {
        // With two items a page the first load shows only n110 and n104; the finally block sets 10
        // back so later tests in the same run are not left with a page of two.
        Settings.pageLimit = 2;
        try {
            MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
            main.findViewById(R.id.user_done_tv).performClick();
            DoneDocActivity done = this.<DoneDocActivity>start(shadowOf(main).getNextStartedActivity()).get();
            final ListView list = done.findViewById(R.id.done_listview);
            SmartRefreshLayout refresh = done.findViewById(R.id.smart_refreshlayout);
            idleUntil(() -> ids(list).equals("n110 n104"));

            // With the review-list call routed to a gateway, this pull-up adds no rows, and only
            // the second pull-up brings n105 and n106.
            gateway(ApiConstant.GET_REVIEW_LIST);
            pullUp(refresh);
            landed(list);
            settle();
            pullUp(refresh);
            idleUntil(() -> ids(list).equals("n110 n104 n105 n106"));
            landed(list);

            gateway(ApiConstant.GET_REVIEW_LIST);
            refresh.autoRefresh();
            // The refresh moves the list down while it runs, so a non-zero translation shows the
            // refresh has begun before landed is called.
            idleUntil(() -> list.getTranslationY() != 0);
            landed(list);
            // The failed refresh clears the list instead of keeping the two pages already shown.
            assertEquals(0, list.getCount());
        } finally {
            Settings.pageLimit = 10;
        }
    }
}
