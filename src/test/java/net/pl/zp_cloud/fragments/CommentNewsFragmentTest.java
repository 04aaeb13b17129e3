package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
}
