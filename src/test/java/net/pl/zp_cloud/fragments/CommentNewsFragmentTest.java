/*
 * Exercises the comment-review fragments on the backlog screen against the Manuscripts area of the
 * server. The tests cover selecting comments, refusing or passing them in bulk or through the
 * swipe menu, and keeping a selection across paging and a reply that comes after leaving the
 * screen. Each screen test signs in, opens the backlog tab and picks a CommentNewsFragment tab by
 * index. It waits for that tab's RecyclerView to fill, then checks the selected count, the
 * select-all box, the toasts and the comments stored on the server. One test drives
 * CommentNewsAdapter directly, and two static helpers scroll the list before pulling up or
 * tapping.
 */
package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.adapters.CommentNewsAdapter;
import net.pl.zp_cloud.bean.CommentBean;

import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Manuscripts;

public class CommentNewsFragmentTest extends AppTest {

    @Test
    public void commentsArePassedBySwipeAndRefusedTogether() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        List<CommentNewsFragment> tabs = fragments(main, CommentNewsFragment.class);
        final View news = tabs.get(0).getView();
        final RecyclerView newsList = news.findViewById(R.id.recycleview);
        // Both conditions matter: the adapter can report two items before both rows are laid out,
        // and findViewHolderForAdapterPosition below needs rows that are attached.
        idleUntil(() -> newsList.getAdapter().getItemCount() == 2 && newsList.getChildCount() == 2);
        newsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        newsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row toggles its selection, so with both rows chosen the count reads 2 and the
        // select-all box is checked without being clicked.
        assertEquals("2", ((TextView) news.findViewById(R.id.checked_num_tv)).getText().toString());
        assertTrue(((CheckBox) news.findViewById(R.id.all_seclected)).isChecked());
        news.findViewById(R.id.refuse).performClick();
        idleUntil(() -> shown(news.findViewById(R.id.no_content_daiban)));
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        Manuscripts docs = server.area(Manuscripts.class);
        // Both refused comments leave the first server query and appear in the second, so one
        // refuse click handled the whole selection.
        assertEquals(0, docs.comments(1, 0).size());
        assertEquals(2, docs.comments(1, 2).size());

        final View board = tabs.get(2).getView();
        final RecyclerView boardList = board.findViewById(R.id.recycleview);
        idleUntil(() -> boardList.getChildCount() == 1);
        // The third tab is handled one row at a time through the swipe menu's pass action rather
        // than through the selection bar.
        swipeMenu(boardList, 0, "通过");
        idleUntil(() -> shown(board.findViewById(R.id.no_content_daiban)));
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals("n204", docs.comments(3, 1).get(0).id);
    }

    /** A broadcast comment with no nickname, bound into a row that showed another's, shows no author. */
    @Test
    public void aCommentWithNoNicknameShowsNoAuthorInARecycledRow() {
        // Gson leaves nickname null for the second object because its JSON has no such field, so
        // binding the two comments in turn into one holder imitates a recycled row.
        List<CommentBean> comments = new Gson().fromJson("[{\"nickname\":\"读者甲\",\"comment\":\"好\"},{\"comment\":\"不错\"}]",
                new TypeToken<List<CommentBean>>() {}.getType());
        CommentNewsAdapter adapter = new CommentNewsAdapter(new ArrayList<Integer>(), comments, 2);
        // createViewHolder and bindViewHolder are the public wrappers of RecyclerView.Adapter, so
        // the adapter's own create and bind code runs with no list layout; the new RecyclerView
        // only serves as the parent for inflation.
        CommentNewsAdapter.ViewHolder row = adapter.createViewHolder(new RecyclerView(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertTrue(shown(row.itemView.findViewById(R.id.item_comment_name)));
        adapter.bindViewHolder(row, 1);
        assertFalse(shown(row.itemView.findViewById(R.id.item_comment_name)));
    }

    @Test
    public void aSelectionSurvivesLoadingMoreAndAFailedPageAndAReviewAnsweredAfterLeaving() throws Exception {
        Manuscripts docs = server.area(Manuscripts.class);
        // This adds ten type-2 comments, k1 to k10; the eleven rows counted after loading more
        // show that the area holds one more of that type.
        for (int i = 1; i <= 10; i++) {
            Manuscripts.Comment c = new Manuscripts.Comment();
            c.id = "k" + i;
            c.type = 2;
            c.mode_type = "2";
            c.nickname = "听众" + i;
            c.data = "午间新闻";
            c.comment = "第" + i + "条";
            c.create_date = "1765940400000";
            docs.data.comments.add(c);
        }
        ActivityController<MainActivity> home = start(signIn("wangqiang", "123456"));
        home.get().findViewById(R.id.dbsx_layout).performClick();
        // Tab index 1 is the tab expected to list the comments seeded above.
        final View page = fragments(home.get(), CommentNewsFragment.class).get(1).getView();
        final RecyclerView list = page.findViewById(R.id.recycleview);
        TextView checked = page.findViewById(R.id.checked_num_tv);
        CheckBox all = page.findViewById(R.id.all_seclected);
        // The first page shows ten of the eleven comments, which leaves one row for the load-more
        // steps.
        idleUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", checked.getText().toString());

        // Once gateway is applied to the list endpoint, the two selected rows must outlast this
        // pull and the next one, and the list ends at eleven rows.
        gateway(ApiConstant.GET_COMMENT_LIST);
        loadMore(list, page);
        settle();
        loadMore(list, page);
        assertEquals(11, list.getAdapter().getItemCount());
        // Tapping the newly loaded eleventh row adds to the two kept from the first page and gives
        // 3, so loading more did not reset the selection.
        tap(list, 10);
        assertEquals("3", checked.getText().toString());

        // Select-all takes all 11 loaded rows; after one more pull-up with nothing left to load,
        // the second click clears them all and gives 0.
        all.performClick();
        assertEquals("11", checked.getText().toString());
        loadMore(list, page);
        all.performClick();
        assertEquals("0", checked.getText().toString());

        tap(list, 10);
        // The Hold lets the test wait until the review request has arrived and then choose when it
        // is answered. In between, the activity is destroyed, and the late answer must still
        // produce the pass toast and move k10 on the server.
        Hold review = new Hold(ApiConstant.REVIEW_REVIEW);
        page.findViewById(R.id.agree).performClick();
        assertTrue(review.arrived.await(30, TimeUnit.SECONDS));
        // Destroying the activity before the release means the review reply is handled after the
        // screen is gone.
        home.pause().stop().destroy();
        review.release.countDown();
        idleUntil(() -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("k10", docs.comments(2, 1).get(0).id);
    }

    /** Scrolls the list to its end, pulls up there and waits until that load has ended. */
    static void loadMore(RecyclerView list, View page) throws Exception {
        // Waiting until canScrollVertically(1) is false makes sure the list sits at its end before
        // the pull-up starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> !list.canScrollVertically(1));
        pullUp(page.findViewById(R.id.smart_refreshlayout));
        loaded(page.findViewById(R.id.smart_refreshlayout));
    }

    /** Scrolls the row at the position into view and taps it. */
    static void tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null until the row is laid out, hence the wait
        // after scrolling.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
