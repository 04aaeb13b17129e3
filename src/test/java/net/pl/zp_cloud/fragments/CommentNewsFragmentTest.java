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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Manuscripts;

public class CommentNewsFragmentTest extends AppTest {

    @Test
    public void commentsArePassedBySwipeAndRefusedTogether() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        List<CommentNewsFragment> tabs = fragments(main, CommentNewsFragment.class);
        final View news = tabs.get(0).getView();
        final RecyclerView newsList = news.findViewById(R.id.recycleview);
        idleUntil(() -> newsList.getAdapter().getItemCount() == 2 && newsList.getChildCount() == 2);
        newsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        newsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", ((TextView) news.findViewById(R.id.checked_num_tv)).getText().toString());
        assertTrue(((CheckBox) news.findViewById(R.id.all_seclected)).isChecked());
        news.findViewById(R.id.refuse).performClick();
        idleUntil(() -> shown(news.findViewById(R.id.no_content_daiban)));
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        Manuscripts docs = server.area(Manuscripts.class);
        assertEquals(0, docs.comments(1, 0).size());
        assertEquals(2, docs.comments(1, 2).size());

        final View board = tabs.get(2).getView();
        final RecyclerView boardList = board.findViewById(R.id.recycleview);
        idleUntil(() -> boardList.getChildCount() == 1);
        swipeMenu(boardList, 0, "通过");
        idleUntil(() -> shown(board.findViewById(R.id.no_content_daiban)));
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals("n204", docs.comments(3, 1).get(0).id);
    }

    /** A broadcast comment with no nickname, bound into a row that showed another's, shows no author. */
    @Test
    public void aCommentWithNoNicknameShowsNoAuthorInARecycledRow() {
        List<CommentBean> comments = new Gson().fromJson("[{\"nickname\":\"读者甲\",\"comment\":\"好\"},{\"comment\":\"不错\"}]",
                new TypeToken<List<CommentBean>>() {}.getType());
        CommentNewsAdapter adapter = new CommentNewsAdapter(new ArrayList<Integer>(), comments, 2);
        CommentNewsAdapter.ViewHolder row = adapter.createViewHolder(new RecyclerView(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertTrue(shown(row.itemView.findViewById(R.id.item_comment_name)));
        adapter.bindViewHolder(row, 1);
        assertFalse(shown(row.itemView.findViewById(R.id.item_comment_name)));
    }
}
