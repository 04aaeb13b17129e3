/*
 * Takes a tip-off from the backlog's report list into its detail screen and back. The detail shows
 * the nickname, the text, one image and a playable video. Passing the tip-off finishes the detail
 * with a result, and the list then reloads without it. The test then seeds ten more tip-offs and
 * checks pull-down refresh and load-more through a gatewayed endpoint against the Manuscripts area
 * of the server.
 */
package net.pl.zp_cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiConstant;

import org.junit.Test;

import backend.Manuscripts;

public class ReportFragmentTest extends AppTest {

    @Test
    public void aTipOffShowsItsMediaPlaysItsVideoAndIsPassed() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("wangqiang", "123456")).get();
        main.findViewById(R.id.dbsx_layout).performClick();
        final ListView list = fragments(main, ReportFragment.class).get(0).getView().findViewById(R.id.report_listview);
        idleUntil(() -> list.getCount() == 2);
        // The two tip-offs may come in either order, so the row is chosen by the id n302.
        int row = "n302".equals(((ReportMaterial) list.getItemAtPosition(0)).getId()) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The detail is started for a result, and that result is later handed back to MainActivity
        // to reload the list.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;

        final BaoliaoDetailActivity detail = this.<BaoliaoDetailActivity>start(open).get();
        assertEquals("路过市民", ((TextView) detail.findViewById(R.id.baoliao_nickName)).getText().toString());
        assertEquals("河边有人钓到大鱼", ((TextView) detail.findViewById(R.id.baoliao_content)).getText().toString());
        ListView images = detail.findViewById(R.id.baoliao_listview_image);
        ListView videos = detail.findViewById(R.id.baoliao_listview_video);
        assertEquals(1, images.getCount());
        View video = videos.getAdapter().getView(0, null, videos);
        video.findViewById(R.id.item_baoliao_layout).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://video.example/tip2.mp4", play.getStringExtra("url"));
        start(play);

        // After gateway on the check endpoint, the first pass click leaves the detail open. The
        // second click finishes it with the BaoliaoDetail request code as its result code.
        gateway(ApiConstant.CHECK_REPORT_MATERIAL);
        detail.findViewById(R.id.pass_tv).performClick();
        settle();
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.pass_tv).performClick();
        idleUntil(detail::isFinishing);
        assertEquals(Settings.intent_requestCode_BaoliaoDetail, shadowOf(detail).getResultCode());
        // One entry in tips(1) confirms that the server recorded the pass.
        assertEquals(1, server.area(Manuscripts.class).tips(1).size());
        // Handing the result to MainActivity with the detail's intent makes the list reload to the
        // single remaining tip, n301.
        shadowOf(main).receiveResult(open, Settings.intent_requestCode_BaoliaoDetail, null);
        idleUntil(() -> list.getCount() == 1);
        assertEquals("n301", ((ReportMaterial) list.getItemAtPosition(0)).getId());

        // These ten tip-offs have no images or videos. With the one left before, there are eleven,
        // so the refresh shows a first page of ten and load-more must reach 11.
        for (int i = 0; i < 10; i++) {
            Manuscripts.Tip tip = new Manuscripts.Tip();
            tip.id = "k" + i;
            tip.nickname = "读者" + i;
            tip.createtime = "1765933200000";
            tip.data = "新报料" + i;
            tip.imgCount = "0";
            tip.vedioCount = "0";
            server.area(Manuscripts.class).data.tipoffs.add(tip);
        }
        View refresh = fragments(main, ReportFragment.class).get(0).getView().findViewById(R.id.smart_refreshlayout);
        pullDown(refresh);
        idleUntil(() -> list.getCount() == 10);
        gateway(ApiConstant.REPORT_MATERIAL);
        // Selecting row 9 puts the list at its end before the pull-up.
        list.setSelection(9);
        pullUp(refresh);
        loaded(refresh);
        settle();
        pullUp(refresh);
        idleUntil(() -> list.getCount() == 11);
    }
}
