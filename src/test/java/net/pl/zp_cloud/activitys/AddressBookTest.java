/*
 * Exercises the address book screens against the test server: each test signs in and then opens
 * the home list of orgs and frequent contacts, walks the org tree to a paged member list,
 * searches, or opens a contact card. Failure cases follow one pattern: gateway() sends a route to
 * an error page, the action fails, settle() puts the real routes back mid-test, and the same
 * action must then succeed. Server-side effects are checked in the store's frequent map, keyed by
 * user id.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.manager.SearchHistoryManager;
import net.pl.zp_cloud.retrofit.ApiConstant;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address book (F1-F5) from sign-in. */
public class AddressBookTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in and opens the address book from the drawer. */
    private static UserTXLActivity addressBook(String name) throws Exception {
        // Each call signs in afresh through AppTest.signIn and builds the home screen from the
        // intent that sign-in starts.
        MainActivity main = AppTest.<MainActivity>start(signIn(name, "123456")).get();
        main.findViewById(R.id.user_txl_cardview).performClick();
        return AppTest.<UserTXLActivity>start(shadowOf(main).getNextStartedActivity()).get();
    }

    /** Taps the org row with the name on an org tree screen once it has loaded. */
    private static void tapOrg(UserTxlOrgActivity org, String name) throws Exception {
        ListView list = org.findViewById(R.id.listview_org);
        // Waits for org rows first, because on an empty list the loop would end at once and the
        // name would be reported as not listed.
        idleUntil(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((OrgBean) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Builds the screen the activity last started with startActivity, not one started for a
     * result.
     */
    private static <T extends Activity> T next(Activity a) throws Exception {
        return AppTest.<T>start(shadowOf(a).getNextStartedActivity()).get();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private static void back(Activity done, Activity opener, Intent started) {
        // The done screen must be finishing, and the started intent is how Robolectric finds the
        // request code to report the result under.
        assertTrue(done.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static List<String> frequentOf(String userId) {
        // A user with no stored entry gets an empty list, so contains checks need no null check.
        List<String> l = server.store().frequent.get(userId);
        return l == null ? new ArrayList<String>() : l;
    }

    private static RecyclerView loaded(Activity a) throws Exception {
        // Takes an Activity, so calls that pass a screen use this overload rather than
        // AppTest.loaded(View). It waits until the adapter has items and rows are attached,
        // because rowOf and findViewByPosition only see attached rows.
        RecyclerView list = a.findViewById(R.id.recycleview);
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void homeShowsMyOrgsAndFrequentContactsAndOneIsDeleted() throws Exception {
        // User u1's contacts in order: the account signed in here sees u4 in row 0, which is why
        // deleting that row leaves only u3 on the server.
        server.store().frequent.put("u1", new ArrayList<>(Arrays.asList("u4", "u3")));
        UserTXLActivity txl = addressBook("zhangwei");
        RecyclerView list = txl.findViewById(R.id.recycleview);
        // Both loads must be done: the two contact rows and the department header.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && shown(txl.findViewById(R.id.txl_department_layout)));
        assertEquals("新闻传媒集团", text(txl, R.id.txl_root_org));
        assertEquals("总编室", text(txl, R.id.txl_user_org));
        assertEquals(0, rowOf(list, "刘洋"));
        // Sends the delete call to a 502 page so the first swipe fails with a toast; settle() then
        // restores the real route for the retry.
        gateway(ApiConstant.Get_Delete_Frequentuser);
        swipeMenu(list, 0, "删除");
        idleUntil(() -> "删除常用联系人失败".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        swipeMenu(list, 0, "删除");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("成功删除常用联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("u3"), server.store().frequent.get("u1"));

        // With both the org route and the frequent-list route failing, a pull-down refresh must
        // leave the list with no rows rather than keep the old ones.
        gateway(ApiConstant.GET_ORG_BY_USERID, ApiConstant.Get_Frequentuser_List);
        refresh(txl.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void aFailedLoadMoreOfFrequentContactsIsAskedForAgain() throws Exception {
        List<String> ids = new ArrayList<>();
        // Twelve ids, u7 to u18; the first page shows Settings.pageLimit of them.
        for (int i = 7; i <= 18; i++) {
            ids.add("u" + i);
        }
        server.store().frequent.put("u1", ids);
        UserTXLActivity txl = addressBook("zhangwei");
        RecyclerView list = txl.findViewById(R.id.recycleview);
        idleUntil(() -> list.getAdapter().getItemCount() == Settings.pageLimit);
        list.scrollToPosition(Settings.pageLimit - 1);
        // Waits until the list is at its end so the drag below is taken as a load-more, not a
        // scroll.
        idleUntil(() -> !list.canScrollVertically(1));
        gateway(ApiConstant.Get_Frequentuser_List);
        pullUp(txl.findViewById(R.id.smart_refreshlayout));
        // The failed load-more is over once the list slides back. The second drag must then bring
        // exactly 12 rows, so the failed page was asked for again and was neither skipped nor
        // doubled.
        landed(list);
        settle();
        pullUp(txl.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void orgTreeLeadsToAPagedMemberListAndAMemberIsMadeFrequent() throws Exception {
        UserTXLActivity txl = addressBook("wangqiang");
        idleUntil(() -> shown(txl.findViewById(R.id.txl_group_layout)));
        txl.findViewById(R.id.txl_group_layout).performClick();
        UserTxlOrgActivity root = next(txl);
        assertEquals("新闻传媒集团", text(root, R.id.title));
        ListView orgs = root.findViewById(R.id.listview_org);
        idleUntil(() -> orgs.getCount() > 0);
        // A refresh answered with the gateway page must empty the org list; the refresh after
        // settle() reloads it.
        gateway(ApiConstant.GET_ORG_CHILDREN);
        refresh(root.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> orgs.getAdapter().getCount() == 0);
        assertEquals(0, orgs.getCount());
        settle();
        refresh(root.findViewById(R.id.smart_refreshlayout));
        tapOrg(root, "新闻中心");
        UserTxlOrgActivity news = next(root);
        tapOrg(news, "时政新闻部");
        UserTxlChildActivity members = next(news);
        assertEquals("时政新闻部", text(members, R.id.title));
        RecyclerView list = loaded(members);
        idleUntil(() -> list.getAdapter().getItemCount() == Settings.pageLimit);
        list.scrollToPosition(Settings.pageLimit - 1);
        idleUntil(() -> !list.canScrollVertically(1));
        gateway(ApiConstant.GET_ORG_USER_LIST);
        pullUp(members.findViewById(R.id.smart_refreshlayout));
        landed(list);
        settle();
        // After the failed load-more the count stays at one page, and the retry brings the
        // department's 11 members.
        assertEquals(Settings.pageLimit, list.getAdapter().getItemCount());
        pullUp(members.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(0);
        idleUntil(() -> rowOf(list, "李娜") >= 0);
        // Marks the contact as frequent; the store then shows u3, the signed-in user, listing u2.
        swipeMenu(list, rowOf(list, "李娜"), "设置常用联系人");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("成功添加常用联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("u2"), frequentOf("u3"));

        // As on the home list, a failed refresh leaves no rows.
        gateway(ApiConstant.GET_ORG_USER_LIST);
        refresh(members.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void searchByNameListsTheMatchingPeopleAndKeepsTheKeyword() throws Exception {
        UserTXLActivity txl = addressBook("liuyang");
        txl.findViewById(R.id.search_org).performClick();
        SearchActivity search = next(txl);
        EditText field = search.findViewById(R.id.search_edittext);
        assertEquals("请输入姓名", field.getHint().toString());
        field.setText("静");
        // The IME search action submits the keyword and opens the result list, which must hold the
        // two matching people.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserTxlChildActivity found = next(search);
        RecyclerView list = loaded(found);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rowOf(list, "陈静") >= 0 && rowOf(list, "何静") >= 0);
        // The keyword is also kept in the local search history.
        assertTrue(new SearchHistoryManager(search).getHistory(1).get(0).getHistory().contains("静"));
    }

    @Test
    public void contactCardFillsItsStarTogglesAndThePhoneIconCalls() throws Exception {
        UserTXLActivity txl = addressBook("lina");
        idleUntil(() -> shown(txl.findViewById(R.id.txl_department_layout)));
        txl.findViewById(R.id.txl_department_layout).performClick();
        UserTxlChildActivity members = next(txl);
        RecyclerView list = loaded(members);
        list.getLayoutManager().findViewByPosition(rowOf(list, "孙悦")).performClick();
        Intent toCard = shadowOf(members).getNextStartedActivity();
        PersonMessageActivity card = AppTest.<PersonMessageActivity>start(toCard).get();
        ImageView star = card.findViewById(R.id.star);
        // Waits until the star can be tapped before reading the card's fields.
        idleUntil(star::isEnabled);
        assertEquals("13900000007", text(card, R.id.user_msg_mobile));
        assertEquals("时政新闻部", text(card, R.id.user_org));
        assertEquals("记者", text(card, R.id.main_position));
        assertEquals("初级", text(card, R.id.user_level));
        // Each star tap is first tried against a 502 page, which must bring the failure toast and
        // leave the star enabled again. After settle() the tap is tried for real, and both the
        // server's list for u2 and the star's drawable must follow each change.
        gateway(ApiConstant.Get_Add_Frequentuser);
        star.performClick();
        idleUntil(() -> "添加常用联系人失败".equals(ShadowToast.getTextOfLatestToast()) && star.isEnabled());
        settle();
        star.performClick();
        idleUntil(() -> frequentOf("u2").contains("u7") && star.isEnabled());
        assertEquals(R.mipmap.contact_star_pre, shadowOf(star.getDrawable()).getCreatedFromResId());
        gateway(ApiConstant.Get_Delete_Frequentuser);
        star.performClick();
        idleUntil(() -> "删除常用联系人失败".equals(ShadowToast.getTextOfLatestToast()) && star.isEnabled());
        settle();
        star.performClick();
        idleUntil(() -> !frequentOf("u2").contains("u7") && star.isEnabled());
        assertEquals(R.mipmap.contact_star_nor, shadowOf(star.getDrawable()).getCreatedFromResId());

        // With CALL_PHONE granted, the dialog's call button starts an ACTION_CALL to the card's
        // mobile number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        card.findViewById(R.id.workphone_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000007", call.getDataString());

        gateway(ApiConstant.Get_User_Msg);
        // The card is built again from the same intent while the user-detail route answers with
        // the gateway page. settle() idles before it restores the routes, and the mobile number
        // must still show.
        PersonMessageActivity again = AppTest.<PersonMessageActivity>start(toCard).get();
        settle();
        assertEquals("13900000007", text(again, R.id.user_msg_mobile));
    }

    @Test
    public void aCallerGetsTheUserChosenDownTheOrgTree() throws Exception {
        // Only the signed-in session is needed here; the intent signIn returns is not used.
        signIn("zhangwei", "123456");
        // The caller is built directly, and every hop below is started for a result so the choice
        // can travel back.
        AddLiveMemberActivity caller = Robolectric.buildActivity(AddLiveMemberActivity.class).setup().get();
        caller.findViewById(R.id.add_live_member_choose).performClick();
        Intent toTxl = shadowOf(caller).getNextStartedActivityForResult().intent;
        UserTXLActivity txl = AppTest.<UserTXLActivity>start(toTxl).get();
        idleUntil(() -> shown(txl.findViewById(R.id.txl_group_layout)));
        txl.findViewById(R.id.txl_group_layout).performClick();
        Intent toOrg = shadowOf(txl).getNextStartedActivityForResult().intent;
        UserTxlOrgActivity org = AppTest.<UserTxlOrgActivity>start(toOrg).get();
        tapOrg(org, "总编室");
        Intent toMembers = shadowOf(org).getNextStartedActivityForResult().intent;
        UserTxlChildActivity members = AppTest.<UserTxlChildActivity>start(toMembers).get();
        RecyclerView list = loaded(members);
        list.getLayoutManager().findViewByPosition(rowOf(list, "刘洋")).performClick();
        // Results go back innermost first: member list to org tree, org tree to address book,
        // address book to the caller, which then shows the chosen name.
        back(members, org, toMembers);
        back(org, txl, toOrg);
        back(txl, caller, toTxl);
        assertEquals("刘洋", text(caller, R.id.add_live_member_choose));
    }
}
