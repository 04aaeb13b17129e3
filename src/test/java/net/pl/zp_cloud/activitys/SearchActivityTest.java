/*
 * Covers the search screen: how each kind of result is routed, history kept per search type,
 * load-more and refresh failures, and rows that carry no data. results types a keyword, fires the
 * search action and starts the result screen that action launched. items joins a list's entries
 * with spaces. The first test searches four kinds from the main screen and checks each result's
 * type label and target screen. It then shows that the history kept there is newest first, is not
 * shared with the contacts search, and can be cleared and rebuilt.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SearchResultAdapter;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.retrofit.ApiConstant;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


public class SearchActivityTest extends AppTest {

    @Test
    public void searchRoutesEachKindAndKeepsItsHistoryPerType() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        main.findViewById(R.id.search_iv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchActivity search = this.<SearchActivity>start(open).get();
        // History is hidden on a fresh screen; an empty search only shows a toast and starts
        // nothing.
        assertFalse(shown(search.findViewById(R.id.history_layout)));
        ((EditText) search.findViewById(R.id.search_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        // Each row holds the keyword, the expected type label of the first hit, and the screen a
        // tap on that hit opens.
        Object[][] kinds = {{"港口", "稿件", NewsDetailActivity.class}, {"图文直播", "直播", ImageTextLiveActivity.class},
                {"王强", "联系人", PersonMessageActivity.class}, {"新闻中心", "部门", UserTxlOrgActivity.class}};
        for (Object[] kind : kinds) {
            final ListView found = results(search, (String) kind[0]).findViewById(R.id.listview_search);
            idleUntil(() -> found.getAdapter().getCount() > 0);
            View row = found.getAdapter().getView(0, null, found);
            assertEquals(kind[1], texts(row.findViewById(R.id.item_type)));
            row.performClick();
            // The row's context is the result activity, so that activity's shadow holds the
            // started screen.
            Intent next = shadowOf((android.app.Activity) found.getContext()).getNextStartedActivity();
            assertEquals(((Class<?>) kind[2]).getName(), next.getComponent().getClassName());
        }
        ListView history = search.findViewById(R.id.search_history_listview);
        assertTrue(shown(search.findViewById(R.id.history_layout)));
        // Newest first: the four keywords come back in the reverse of the order they were
        // searched.
        assertEquals("新闻中心 王强 图文直播 港口", items(history));

        results(search, "没有这个词");
        idleUntil(() -> "没有找到相应的内容".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity contacts = this.<UserTXLActivity>start(shadowOf(main).getNextStartedActivity()).get();
        contacts.findViewById(R.id.search_org).performClick();
        SearchActivity byName = this.<SearchActivity>start(shadowOf(contacts).getNextStartedActivity()).get();
        // Opened from contacts, the search keeps a separate history, so the keywords above do not
        // show.
        assertFalse(shown(byName.findViewById(R.id.history_layout)));

        search.findViewById(R.id.clear_history_tv).performClick();
        assertFalse(shown(search.findViewById(R.id.history_layout)));
        // Reusing the first intent reopens the same search type; after the clear its history stays
        // empty until the one new search adds a single keyword.
        SearchActivity again = this.<SearchActivity>start(open).get();
        assertFalse(shown(again.findViewById(R.id.history_layout)));
        results(search, "港口");
        ListView kept = this.<SearchActivity>start(open).get().findViewById(R.id.search_history_listview);
        assertEquals("港口", items(kept));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndAFailedRefreshEmptiesTheList() throws Exception {
        // Gives user9 eleven lives, so a first page of ten leaves one row for load-more.
        elevenLives("user9");
        MainActivity main = this.<MainActivity>start(signIn("user9", "123456")).get();
        main.findViewById(R.id.search_iv).performClick();
        SearchActivity search = this.<SearchActivity>start(shadowOf(main).getNextStartedActivity()).get();
        SearchResultActivity found = results(search, "区县联播");
        ListView list = found.findViewById(R.id.listview_search);
        SmartRefreshLayout layout = found.findViewById(R.id.smart_refreshlayout);
        idleUntil(() -> list.getAdapter().getCount() == 10);
        // Scrolls to the last of the ten rows before pulling up.
        list.setSelection(9);
        // The first load-more fails; the second pull must ask again and bring the list to 11.
        gateway(ApiConstant.GET_SEARCH_RESULT);
        pullUp(layout);
        landed(list);
        settle();
        pullUp(layout);
        idleUntil(() -> list.getAdapter().getCount() == 11);

        // A failed refresh clears the list to zero rows and shows the no-result toast.
        gateway(ApiConstant.GET_SEARCH_RESULT);
        refresh(layout);
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
        assertEquals("没有找到相应的内容", ShadowToast.getTextOfLatestToast());
    }

    /** A manuscript or live hit whose data is null opens nothing when tapped. */
    @Test
    public void aHitWithNoDataOpensNothing() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        List<SearchResultBean> hits = new Gson().fromJson("[{\"type\":\"1\",\"data\":null},{\"type\":\"2\",\"data\":null}]",
                new TypeToken<List<SearchResultBean>>() {}.getType());
        ListView list = new ListView(main);
        SearchResultAdapter adapter = new SearchResultAdapter(main, hits);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // A type 1 hit and a type 2 hit, both with null data; tapping either must start nothing.
        adapter.getView(0, null, list).performClick();
        adapter.getView(1, null, list).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static SearchResultActivity results(SearchActivity search, String keyword) throws Exception {
        EditText field = search.findViewById(R.id.search_edittext);
        field.setText(keyword);
        // Firing the editor action is what starts the result screen; its intent is read from the
        // search screen's shadow.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return AppTest.<SearchResultActivity>start(shadowOf(search).getNextStartedActivity()).get();
    }

    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A space goes before every item except the first, so three items a, b and c give "a b
            // c".
            s.append(i == 0 ? "" : " ").append(list.getAdapter().getItem(i));
        }
        return s.toString();
    }
}
