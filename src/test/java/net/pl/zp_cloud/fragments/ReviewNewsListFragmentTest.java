/*
 * Checks the pending-review list on the backlog screen. It filters by state, publish channel and
 * priority through drop-down pickers, then opens an item. It also covers a reply held back until
 * after a new pick, an empty reply through gateway, and paging through an unreadable page. After
 * each pick the test waits on the ids shown or on the empty view, so each filter step is checked
 * against what the server returned.
 */
package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.retrofit.ApiConstant;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import backend.Manuscripts;

public class ReviewNewsListFragmentTest extends AppTest {

    @Test
    public void thePendingReviewListFiltersByStatePublishSystemAndPriority() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        final View v = fragments(main, ReviewNewsListFragment.class).get(0).getView();
        final ListView list = v.findViewById(R.id.review_listview);
        // The ids are compared in order, so n103 before n102 also checks the list's ordering.
        idleUntil(() -> ids(list).equals("n103 n102"));
        pick(v, R.id.publish_layout, R.id.publish_seclect_listview, "新闻客户端");
        idleUntil(() -> ids(list).equals("n102"));
        // This priority combined with the channel chosen above matches no item, so the empty view
        // shows; choosing 全部 afterwards undoes each filter in turn.
        pick(v, R.id.priority_layout, R.id.priority_seclect_listview, "时效性弱");
        idleUntil(() -> shown(v.findViewById(R.id.no_content_daiban)));
        pick(v, R.id.priority_layout, R.id.priority_seclect_listview, "全部");
        idleUntil(() -> ids(list).equals("n102"));
        pick(v, R.id.publish_layout, R.id.publish_seclect_listview, "全部");
        idleUntil(() -> ids(list).equals("n103 n102"));
        // For the state picker, 待签发 yields nothing, while 待審核 brings back the same two rows as the
        // unfiltered list.
        pick(v, R.id.state_layout, R.id.state_seclect_listview, "待签发");
        idleUntil(() -> shown(v.findViewById(R.id.no_content_daiban)));
        pick(v, R.id.state_layout, R.id.state_seclect_listview, "待审核");
        idleUntil(() -> ids(list).equals("n103 n102"));

        // performItemClick with a null view still reaches the item listener; position 0 is n103,
        // opened with Edit_Source_Type 2.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n103", detail.getStringExtra("news_id"));
        assertEquals(2, detail.getIntExtra("Edit_Source_Type", 0));

        JsonObject lina = server.store().users.get("u2");
        // Ten drafts from u2 with submitType 2 give the review list a full first page and more for
        // the paging below.
        for (int i = 0; i < 10; i++) {
            Map<String, String> f = new HashMap<>();
            f.put("title", "送审稿" + i);
            f.put("submitType", "2");
            server.area(Manuscripts.class).save(lina, f, 1);
        }
        // While the Hold keeps the reply back, the new pick has already emptied the list to 0;
        // releasing the reply fills ten rows.
        Hold answer = new Hold(ApiConstant.GET_REVIEW_LIST);
        pick(v, R.id.priority_layout, R.id.priority_seclect_listview, "全部");
        assertEquals(0, list.getCount());
        answer.release.countDown();
        idleUntil(() -> list.getCount() == 10);
        settle();

        // With gateway on the list endpoint, the same pick ends in the empty view.
        gateway(ApiConstant.GET_REVIEW_LIST);
        pick(v, R.id.priority_layout, R.id.priority_seclect_listview, "全部");
        idleUntil(() -> shown(v.findViewById(R.id.no_content_daiban)));
        settle();

        View refresh = v.findViewById(R.id.smart_refreshlayout);
        // A pull-down refresh restores ten rows before paging through an unreadable page; the
        // second pull-up reaches 12.
        pullDown(refresh);
        idleUntil(() -> list.getCount() == 10);
        unreadable(ApiConstant.GET_REVIEW_LIST);
        list.setSelection(9);
        pullUp(refresh);
        loaded(refresh);
        settle();
        pullUp(refresh);
        idleUntil(() -> list.getCount() == 12);
    }
}
