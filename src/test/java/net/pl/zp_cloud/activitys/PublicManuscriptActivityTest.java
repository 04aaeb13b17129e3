/*
 * Checks the public-manuscript list and one preview opened from it. The list's filters are driven
 * through pick on two drop-downs, and after each choice the test waits until the ids shown match.
 * One filter load is set to fail through gateway and gives an empty list; the next choice restores
 * it. The first remaining row opens a common preview without review or post controls. Its
 * paper-medium link then opens a log twice: once with the route swapped for a 502 reply with an
 * empty body, which must leave the log empty, and once with the real route put back, which shows
 * one entry.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.BackendServer;

public class PublicManuscriptActivityTest extends AppTest {

    @Test
    public void publicManuscriptsFilterAndAReviewedOneShowsItsPaperLog() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("zhangwei", "123456")).get();
        assertTrue(shown(main.findViewById(R.id.user_manuscript_tv)));
        main.findViewById(R.id.user_manuscript_tv).performClick();
        final PublicManuscriptActivity pub = this.<PublicManuscriptActivity>start(shadowOf(main).getNextStartedActivity()).get();
        final ListView list = pub.findViewById(R.id.review_listview);
        // The full order expected from the backend with no filter applied.
        idleUntil(() -> ids(list).equals("n110 n104 n103 n102 n105 n106 n108"));
        gateway(ApiConstant.Get_Public_Manuscript);
        pick(pub.getWindow().getDecorView(), R.id.priority_layout, R.id.priority_seclect_listview, "外链新闻");
        // This is the load set to fail, so the list empties even though an outlink item exists, as
        // the later outlink pick shows with n105.
        idleUntil(() -> ids(list).equals(""));
        settle();
        pick(pub.getWindow().getDecorView(), R.id.priority_layout, R.id.priority_seclect_listview, "全部");
        idleUntil(() -> ids(list).equals("n110 n104 n103 n102 n105 n106 n108"));
        pick(pub.getWindow().getDecorView(), R.id.priority_layout, R.id.priority_seclect_listview, "外链新闻");
        idleUntil(() -> ids(list).equals("n105"));
        // The filters combine: the publish choice narrows within the priority choice, and setting
        // priority back to all keeps the publish filter, which leaves n105 and n106.
        pick(pub.getWindow().getDecorView(), R.id.publish_layout, R.id.publish_seclect_listview, "要闻");
        idleUntil(() -> ids(list).equals("n105"));
        pick(pub.getWindow().getDecorView(), R.id.priority_layout, R.id.priority_seclect_listview, "全部");
        idleUntil(() -> ids(list).equals("n105 n106"));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertTrue(open.getBooleanExtra("isCommonPreview", false));
        final NewsDetailActivity detail = this.<NewsDetailActivity>start(open).get();
        idleUntil(() -> shown(detail.findViewById(R.id.paper_medium)));
        assertFalse(shown(detail.findViewById(R.id.check_layout)));
        assertFalse(shown(detail.findViewById(R.id.post_layout)));
        detail.findViewById(R.id.paper_medium).performClick();
        Intent paperLog = shadowOf(detail).getNextStartedActivity();
        // The routes map is read directly so that the original handler can be saved and restored;
        // otherwise the failing handler would stay in place for the second open below.
        Map<String, Object> routes = ReflectionHelpers.getField(server, "routes");
        Object real = routes.get(ApiConstant.Get_Paper_Medium);
        final int[] asked = {0};
        server.route(ApiConstant.Get_Paper_Medium, req -> {  // an error status with an empty body
            asked[0]++;
            return new BackendServer.Reply(502, "text/html", new byte[0]);
        });
        try {
            PaperMediumActivity failed = this.<PaperMediumActivity>start(paperLog).get();
            // The counter shows the failing reply was actually served before the empty count is
            // checked; settle lets its handling finish first.
            idleUntil(() -> asked[0] > 0);
            settle();
            assertEquals(0, ((ListView) failed.findViewById(R.id.listview_workflow)).getAdapter().getCount());
        } finally {
            // Restored in finally so that the second open gets the real log even if an assertion
            // above fails.
            routes.put(ApiConstant.Get_Paper_Medium, real);
        }
        PaperMediumActivity paper = this.<PaperMediumActivity>start(paperLog).get();
        final ListView log = paper.findViewById(R.id.listview_workflow);
        idleUntil(() -> log.getAdapter().getCount() == 1);
        // The row's text begins with the actor and the action, and also names the paper page.
        assertTrue(texts(log.getAdapter().getView(0, null, log)).startsWith("王强 转报"));
        assertTrue(texts(log.getAdapter().getView(0, null, log)).contains("日报二版"));
    }
}
