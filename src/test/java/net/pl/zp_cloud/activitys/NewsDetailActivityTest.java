/*
 * Robolectric tests of the manuscript detail screen. Each test signs in, taps a list row and then
 * checks the mock server's document. The helpers share one field: open records the intent that
 * started the detail, and closes later hands the detail's result back to the home screen with it,
 * so closes must follow an open on the same test instance. tap first drains the pending started
 * activities, then runs an action and waits for the next start, so each intent it returns belongs
 * to that action. The tests cover media display, edit locking, submit and withdraw, review
 * scoring, forwarding through the address book, and flow-log comments.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.common.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;

import backend.Manuscripts;

/** The manuscript detail (D1-D7), each opened as a user does: sign in, then a row of a list. */
public class NewsDetailActivityTest extends AppTest {
    /**
     * Set by open and read by closes; it holds the intent that started the most recent detail.
     */
    private ShadowActivity.IntentForResult opened;

    /**
     * Reads the live document from the mock server, so tests can also change fields such as
     * lockUserId directly.
     */
    private static Manuscripts.Doc doc(String id) {
        return server.area(Manuscripts.class).doc(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the X5 WebView of the detail was given to show. */
    private static ShadowWebView page(Activity d) {
        // The inner view of the X5 view is cast to a platform WebView, and its shadow reports what
        // was loaded.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) d.findViewById(R.id.webView_newsdetail)).getView());
    }

    /** Signs in and gives the home screen, on the backlog tab when asked. */
    private static MainActivity home(String user, boolean backlog) throws Exception {
        // The loop body is empty on purpose: each call removes one started activity, and the loop
        // stops at null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // signIn takes the next started activity: only the one the login starts
        }
        MainActivity main = AppTest.<MainActivity>start(signIn(user, "123456")).get();
        if (backlog) {
            main.findViewById(R.id.dbsx_layout).performClick();
        }
        return main;
    }

    /** Idles until the list shows the manuscript, taps its row and builds the detail it opens. */
    private NewsDetailActivity open(MainActivity main, int listId, final String docId) throws Exception {
        final ListView list = main.findViewById(listId);
        // A one-element array lets the lambda record the row it finds, with -1 meaning not found
        // yet; if several rows share the id, the last one wins.
        final int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                if (o instanceof GrgjBean2 && docId.equals(((GrgjBean2) o).getId())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The row tap goes through tap, so only the intent this tap starts is kept in opened.
        opened = tap(main, () -> list.performItemClick(null, at[0], at[0]));
        final NewsDetailActivity detail = AppTest.<NewsDetailActivity>start(opened.intent).get();
        // Waits until the scroll view is shown, so the detail's content is in place before any
        // assertion.
        idleUntil(() -> shown(detail.findViewById(R.id.news_scrollview)));
        return detail;
    }

    /** Does what the user does there and gives the activity it starts, once started. */
    private static ShadowActivity.IntentForResult tap(final Activity a, Runnable action) throws Exception {
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // only what this action starts
        }
        action.run();
        // peek leaves the entry in place for the get below; waiting also covers starts that happen
        // only after a server reply.
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static ShadowActivity.IntentForResult tap(final Activity a, final int id) throws Exception {
        return tap(a, () -> a.findViewById(id).performClick());
    }

    /** Waits for the detail to close and hands its result to the list that opened it. */
    private void closes(MainActivity main, final Activity detail, int resultCode) throws Exception {
        // The result code is checked only once the detail is finishing, then delivered to the home
        // screen with the intent that opened it, as the system would deliver it.
        idleUntil(detail::isFinishing);
        assertEquals(resultCode, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(opened.intent, resultCode, shadowOf(detail).getResultIntent());
    }

    @Test
    public void d1_detailShowsEachMediaTypeItsFlowLogAndTheButtonsItsStatusAllows() throws Exception {
        MainActivity main = home("lina", false);
        NewsDetailActivity d = open(main, R.id.grgj_listview, "n104");  // video, waiting to be signed
        assertEquals("非遗传承人的一天", text(d, R.id.news_title));
        assertEquals("李娜  2026-12-13 16:00:00", text(d, R.id.news_time));
        assertTrue(shown(d.findViewById(R.id.show_video_layout)) && shown(d.findViewById(R.id.webView_newsdetail)));
        // For this video manuscript the HTML body is handed to the view unchanged.
        assertEquals(doc("n104").content, page(d).getLastLoadDataWithBaseURL().data);
        ListView log = d.findViewById(R.id.listview_workflow);
        assertEquals(doc("n104").flowLogList.size(), log.getAdapter().getCount());
        // Neither the edit notice, the review buttons nor submit are shown for a manuscript
        // waiting to be signed.
        for (int id : new int[]{R.id.notice, R.id.check_layout, R.id.post_layout}) {
            assertFalse(shown(d.findViewById(id)));
        }
        assertTrue(shown(d.findViewById(R.id.tv_withdraw)));  // my own, still mine to withdraw
        d.finish();
        d = open(main, R.id.grgj_listview, "n103");  // photos, sent for review by me
        ListView photos = d.findViewById(R.id.news_image_listview);
        assertEquals(2, photos.getAdapter().getCount());
        assertFalse(shown(d.findViewById(R.id.webView_newsdetail)));
        d.finish();
        d = open(main, R.id.grgj_listview, "n105");  // link, reviewed: the paper/web log is offered
        assertTrue(shown(d.findViewById(R.id.webView_newsdetail)) && shown(d.findViewById(R.id.paper_medium)));
        assertEquals("https://news.example/link/105", page(d).getLastLoadedUrl());
        assertFalse(shown(d.findViewById(R.id.news_title)));
    }

    @Test
    public void d2_editLocksOpensTheFilledEditorAndSavesTheChange() throws Exception {
        MainActivity main = home("lina", false);
        NewsDetailActivity d = open(main, R.id.grgj_listview, "n101");
        assertTrue(shown(d.findViewById(R.id.notice)));
        assertEquals("点击此处可编辑", text(d, R.id.notice));
        assertFalse(shown(d.findViewById(R.id.tv_withdraw)));  // a draft is not in the workflow
        // Tapping the notice locks the document for the signed-in user before the editor is
        // started.
        ShadowActivity.IntentForResult edit = tap(d, R.id.notice);
        assertEquals("u2", doc("n101").lockUserId);
        final GeneralNewActivity editor = AppTest.<GeneralNewActivity>start(edit.intent).get();
        EditText title = editor.findViewById(R.id.news_title_et);
        assertEquals("市区新增三处口袋公园", title.getText().toString());
        title.setText("市区新增四处口袋公园");
        editor.findViewById(R.id.save_tv).performClick();
        // Saving writes the new title and releases the lock, and the editor's result then closes
        // the detail as well.
        idleUntil(() -> "市区新增四处口袋公园".equals(doc("n101").title));
        assertNull(doc("n101").lockUserId);
        assertTrue(editor.isFinishing());
        shadowOf(d).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(d.isFinishing());
    }

    @Test
    public void d2_backFromTheEditorUnlocksAndALockHeldByAnotherIsRefused() throws Exception {
        MainActivity main = home("lina", false);
        NewsDetailActivity d = open(main, R.id.grgj_listview, "n107");
        final GeneralNewActivity editor = AppTest.<GeneralNewActivity>start(tap(d, R.id.notice).intent).get();
        assertEquals("u2", doc("n107").lockUserId);
        editor.onBackPressed();
        // Confirming the back dialog leaves the editor and releases the lock.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        idleUntil(editor::isFinishing);
        assertNull(doc("n107").lockUserId);

        doc("n107").lockUserId = "u3";  // wangqiang opens it for editing
        d.findViewById(R.id.notice).performClick();
        // A lock held by another user is refused with the server's message, no editor starts and
        // the notice text is unchanged.
        idleUntil(() -> "稿件正被王强编辑，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(d).getNextStartedActivityForResult());
        assertEquals("点击此处可编辑", text(d, R.id.notice));
    }

    @Test
    public void d3_d6_submitSendsTheDraftToAReviewerAndItsAuthorWithdrawsIt() throws Exception {
        MainActivity main = home("zhangwei", false);
        NewsDetailActivity d = open(main, R.id.grgj_listview, "n109");
        assertTrue(shown(d.findViewById(R.id.post_tv)));
        doc("n109").lockUserId = "u3";  // refused while another user edits it: the server's reason shows
        d.findViewById(R.id.post_tv).performClick();
        idleUntil(() -> "稿件正被王强编辑，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());
        doc("n109").lockUserId = null;
        d.findViewById(R.id.post_tv).performClick();
        closes(main, d, Settings.intent_requestCode_ToNewsDetail);
        assertEquals("送审成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, doc("n109").flowStatus);
        assertEquals("u3", doc("n109").handlerId);

        d = open(main, R.id.grgj_listview, "n109");
        assertTrue(shown(d.findViewById(R.id.tv_withdraw)));
        // After gateway on the recover endpoint, the first withdraw tap leaves the detail open,
        // and only the second tap closes it.
        gateway(ApiConstant.Get_Recover);
        d.findViewById(R.id.tv_withdraw).performClick();
        settle();
        assertFalse(d.isFinishing());
        d.findViewById(R.id.tv_withdraw).performClick();
        closes(main, d, Settings.intent_requestCode_ToNewsDetail);
        assertEquals("追回成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, doc("n109").flowStatus);
        assertNull(doc("n109").handlerId);
    }

    /** Scores in the dialog that pass or refuse opens, at the spinner position given, and submits. */
    private static void score(NewsDetailActivity d, int button, final String title, int position) throws Exception {
        d.findViewById(button).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is filled in after it opens, so the test idles until it matches
        // before choosing a score.
        idleUntil(() -> title.equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString()));
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(position);
        dialog.findViewById(R.id.agree).performClick();
    }

    @Test
    public void d4_passWithASuggestedLevelThenTheSignerRefusesWithAConfirmedOne() throws Exception {
        MainActivity main = home("wangqiang", true);
        NewsDetailActivity d = open(main, R.id.review_listview, "n102");
        assertTrue(shown(d.findViewById(R.id.check_layout)));
        assertEquals("转审", text(d, R.id.turn_tv));
        assertFalse(shown(d.findViewById(R.id.tv_withdraw)));  // not the reviewer's to withdraw
        // Spinner position 3 on pass is stored as suggestLevel "2"; later, position 2 on refuse
        // gives confirmLevel "1".
        score(d, R.id.pass_tv, "建议分", 3);
        closes(main, d, Settings.intent_requestCode_ToNewsDetail);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals("2", doc("n102").suggestLevel);
        assertEquals(6, doc("n102").flowStatus);
        assertEquals("u4", doc("n102").handlerId);
        final ListView pending = main.findViewById(R.id.review_listview);
        idleUntil(() -> !ids(pending).contains("n102"));  // the list reloads without it

        // A second sign-in, this time as the signer, reopens the same manuscript from that user's
        // backlog.
        main = home("liuyang", true);
        d = open(main, R.id.review_listview, "n102");
        assertEquals("转签", text(d, R.id.turn_tv));
        // Reads the whole preview page the server serves; the \A delimiter makes the Scanner
        // return all of it as one token.
        String preview = new Scanner(new URL(page(d).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(preview, preview.contains(doc("n102").content));  // the signer reads the page the server made
        score(d, R.id.refuse_tv, "确定分", 2);
        closes(main, d, Settings.intent_requestCode_ToNewsDetail);
        assertEquals("已退回", ShadowToast.getTextOfLatestToast());
        assertEquals("1", doc("n102").confirmLevel);
        assertEquals(0, doc("n102").flowStatus);
    }

    @Test
    public void d5_forwardToAUserChosenInTheAddressBook() throws Exception {
        MainActivity main = home("wangqiang", true);
        NewsDetailActivity d = open(main, R.id.review_listview, "n103");
        ShadowActivity.IntentForResult toBook = tap(d, R.id.turn_tv);
        UserTXLActivity book = AppTest.<UserTXLActivity>start(toBook.intent).get();
        ShadowActivity.IntentForResult toSearch = tap(book, R.id.search_org);
        SearchActivity search = AppTest.<SearchActivity>start(toSearch.intent).get();
        final EditText field = search.findViewById(R.id.search_edittext);
        field.setText("张伟");
        // The search runs on the keyboard's search action, not on a button.
        ShadowActivity.IntentForResult toList = tap(search, () -> field.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        UserTxlChildActivity people = AppTest.<UserTxlChildActivity>start(toList.intent).get();
        final RecyclerView found = people.findViewById(R.id.recycleview);
        idleUntil(() -> found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        // Results travel back in reverse order: the person list to search, search to the address
        // book, and the book to the detail, each with the intent that started it.
        shadowOf(search).receiveResult(toList.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        shadowOf(book).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(d).receiveResult(toBook.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        closes(main, d, Settings.intent_requestCode_ToNewsDetail);
        assertEquals("u1", doc("n103").handlerId);
        // The newest flow-log entry records the forward.
        assertEquals("转给张伟", doc("n103").flowLogList.get(doc("n103").flowLogList.size() - 1).description);
    }

    @Test
    public void d7_aTextCommentAndADoodleOnAScreenshotJoinTheFlowLog() throws Exception {
        // Storage permissions are granted before the screenshot and doodle steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = home("lina", false);
        final NewsDetailActivity d = open(main, R.id.grgj_listview, "n105");
        final ListView log = d.findViewById(R.id.listview_workflow);
        // Entry count before commenting; each of the two actions below must add exactly one entry
        // at the end.
        final int before = log.getAdapter().getCount();
        ((EditText) d.findViewById(R.id.click_show_edit)).setText("导语再精炼些");
        d.findViewById(R.id.text_send).performClick();
        idleUntil(() -> log.getAdapter().getCount() == before + 1);
        assertEquals("导语再精炼些", doc("n105").flowLogList.get(before).description);
        assertTrue(shown(d.findViewById(R.id.scrawl_iv)));

        ShadowActivity.IntentForResult doodle = tap(d, R.id.scrawl_iv);
        assertEquals(NewsGraffitiActivity.class.getName(), doodle.intent.getComponent().getClassName());
        NewsGraffitiActivity g = AppTest.<NewsGraffitiActivity>start(doodle.intent).get();
        TextView save = null;
        // The save button is found by its text among the touchable views of the doodle screen.
        for (View v : g.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "保存".contentEquals(((TextView) v).getText())) save = (TextView) v;
        }
        save.performClick();
        shadowOf(d).receiveResult(doodle.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        idleUntil(() -> log.getAdapter().getCount() == before + 2);
        String img = doc("n105").flowLogList.get(before + 1).description;
        assertTrue(img, img.startsWith("<img src=\"" + server.url()));
        // Index 10 is the length of the opening <img src=" text, so the substring is the URL up to
        // the closing quote.
        String url = img.substring(10, img.indexOf('"', 10));
        // The URL must name a file that the mock server stored.
        assertTrue(server.store().fileAt(url) != null);
        // The row view is built straight from the adapter so its doodle image can be tapped; the
        // viewer it opens must be given the same URL.
        final View row = log.getAdapter().getView(before + 1, null, log);
        assertEquals(url, tap(d, () -> row.findViewById(R.id.item_graffiti_iv).performClick()).intent.getStringExtra("url"));
    }
}
