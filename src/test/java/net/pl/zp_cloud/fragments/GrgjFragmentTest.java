/*
 * Tests the main screen's grgj list and its header of live broadcasts. It covers opening rows and
 * lives, paging through an unreadable page, an in-progress upload that shows a loading header and
 * blocks its row, and a refresh by broadcast. The helpers at the end shift row numbers past the
 * ListView's header views, because ListView positions count those headers first. Another test
 * leaves the screen while the live list request is held and then releases it. A third checks the
 * empty state for a user with nothing.
 */
package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Manuscripts;

public class GrgjFragmentTest extends AppTest {

    @Test
    public void myManuscriptsPageLivesOpenAndAnUploadingOneStaysShut() throws Exception {
        Manuscripts docs = server.area(Manuscripts.class);
        JsonObject lina = server.store().users.get("u2");
        // Five drafts saved for user u2, who signs in below as lina, bring the first page to ten
        // rows, with the last saved draft 草稿4 on top.
        for (int i = 0; i < 5; i++) {
            Map<String, String> f = new HashMap<>();
            f.put("title", "草稿" + i);
            docs.save(lina, f, 1);
        }
        final MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        final ListView list = main.findViewById(R.id.grgj_listview);
        // rows subtracts the header views, so 10 counts only list items.
        idleUntil(() -> rows(list) == 10);
        assertEquals("草稿4", item(list, 0).getTitle());

        ViewPager lives = main.findViewById(R.id.header_viewpager_live);
        // The pager adapter appears only once the live list has loaded, so the wait covers both
        // its arrival and its two pages.
        idleUntil(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == 2);
        assertTrue(shown(main.findViewById(R.id.header_live_layout)));
        // Each of the two live pages starts a different activity, read back through the next
        // started intent.
        page(lives, "市两会图文直播").performClick();
        assertEquals(ImageTextLiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page(lives, "台风登陆现场视频直播").performClick();
        assertEquals(LiveReadyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After unreadable is applied to the list endpoint, the first pull-up must still finish
        // loading, and a later pull brings the list to 12 rows.
        unreadable(ApiConstant.GET_GRGJ_LIST);
        // Selecting the last item puts the list at its end before the pull-up.
        list.setSelection(list.getCount() - 1);
        pullUp(main.findViewById(R.id.smart_refreshlayout));
        loaded(main.findViewById(R.id.smart_refreshlayout));
        settle();
        pullUp(main.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> rows(list) == 12);

        // An upload with state 2, whose news JSON carries the first row's id, is stored and
        // broadcast. The test then expects the loading header and a refusal to open that row.
        Upload upload = new Upload();
        upload.setUploadState(2);
        upload.setNews("{\"id\":\"" + item(list, 0).getId() + "\",\"title\":\"草稿4\"}");
        UploadManager.getInstance(main).insertObject(upload);
        Intent loading = new Intent("android.intent.action.GrgjFragment").putExtra(Settings.intent_receiver_loading, true);
        loading.putExtra(Settings.intent_receiver_uploadBean, upload);
        main.sendBroadcast(loading);
        idleUntil(() -> shown(main.findViewById(R.id.header_loading_layout)));
        assertEquals("稿件\"草稿4\"", ((TextView) main.findViewById(R.id.loading_title_tv)).getText().toString());

        // click passes the adapter's view for the header-shifted position, as a real item click
        // would.
        click(list, 0);
        assertEquals("当前稿件正在编辑上传中，不能打开该稿件", ShadowToast.getTextOfLatestToast());
        // The second row is not the uploading one, so it opens NewsDetailActivity for a result,
        // with its id as news_id.
        click(list, 1);
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(item(list, 1).getId(), detail.getStringExtra("news_id"));

        // With gateway on both the list and live endpoints, a refresh broadcast leaves zero rows,
        // yet the list and the live header both stay visible.
        gateway(ApiConstant.GET_GRGJ_LIST, ApiConstant.GET_LIVE_LIST);
        main.sendBroadcast(new Intent("android.intent.action.GrgjFragment").putExtra(Settings.intent_refresh_data, true));
        idleUntil(() -> rows(list) == 0);
        loaded(main.findViewById(R.id.smart_refreshlayout));
        assertTrue(shown(list));
        assertTrue(shown(main.findViewById(R.id.header_live_layout)));
    }

    @Test
    public void theLivesAnsweredAfterLeavingAreLeftAlone() throws Exception {
        Hold lives = new Hold(ApiConstant.GET_LIVE_LIST);
        ActivityController<MainActivity> home = start(signIn("lina", "123456"));
        // A latch count of zero means the live request has reached the server and is being held
        // there.
        idleUntil(() -> lives.arrived.getCount() == 0);
        home.pause().stop().destroy();
        lives.release.countDown();
        // Several settle rounds let the released reply reach the destroyed screen; the test passes
        // as long as nothing throws.
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    @Test
    public void aUserWithNothingSeesTheEmptyState() throws Exception {
        // user7 is expected to have no manuscripts, so the empty view shows and the list is GONE.
        final MainActivity main = this.<MainActivity>start(signIn("user7", "123456")).get();
        idleUntil(() -> shown(main.findViewById(R.id.no_content_grgj)));
        assertEquals(View.GONE, main.findViewById(R.id.grgj_listview).getVisibility());
    }

    /**
     * Searches the pager's attached children rather than its adapter, so it finds only pages
     * already laid out; an unknown title fails the test.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.item_grgj_live_title);
            if (t != null && title.equals(t.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no live page " + title);
    }

    /**
     * getCount includes the header views, so with one header and ten items getCount is 11 and this
     * returns 10.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /**
     * The row index is shifted past the headers before the list is asked for the item.
     */
    private static GrgjBean2 item(ListView list, int row) {
        return (GrgjBean2) list.getItemAtPosition(row + list.getHeaderViewsCount());
    }

    private static void click(ListView list, int row) {
        int p = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }
}
