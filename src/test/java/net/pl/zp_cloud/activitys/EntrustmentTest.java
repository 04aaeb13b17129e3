/*
 * Covers sending a delegation from the contacts screen, with its dates picked in a calendar, and
 * working through the signed-in user's entrustments by swipe-menu actions whose results show as
 * coloured status labels. The helpers find a calendar cell by its Date tag, pass the calendar's
 * result back to the calling screen by hand, and find entrustment rows by their from and to names.
 * The taller screen set in the config lets more rows be laid out at once, and the row lookups
 * search only laid-out rows.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.views.ToastWT;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.Delegations;

/** Delegating (F6) and my entrustments (F7) from sign-in. */
@Config(qualifiers = "h1000dp")
public class EntrustmentTest extends AppTest {

    /**
     * Searches from any view, so it serves both whole screens and list rows.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Midnight of the day so many days from today. */
    private static Date day(int offset) {
        // The time is zeroed before the days are added, so day(1) is tomorrow at 00:00:00.000;
        // tapDay compares with equals, so every field down to milliseconds must match the cell's
        // tag.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    /** Taps the day in the calendar. */
    private static boolean tapDay(View v, Date day) {
        // Depth-first: a view whose tag equals the date is clicked and the first match in child
        // order wins; other views are only searched if they are groups.
        if (day.equals(v.getTag())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapDay(((ViewGroup) v).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        // false lets the caller's assertTrue fail when no cell carries the date.
        return false;
    }

    /** Opens the calendar from the field, taps the day and gives the calendar. */
    private static CalendarActivity pick(Activity from, int field, int offset) throws Exception {
        from.findViewById(field).performClick();
        // The field starts the calendar for a result, and the intent is kept so the result can be
        // handed back with it.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = AppTest.<CalendarActivity>start(started).get();
        assertTrue(tapDay(calendar.findViewById(R.id.mnCalendarVertical), day(offset)));
        // A calendar that accepts the day finishes itself, and only then are its result code and
        // intent delivered to the caller, as returning would do; a refused day leaves it open and
        // delivers nothing.
        if (calendar.isFinishing()) {
            shadowOf(from).receiveResult(started, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        }
        return calendar;
    }

    @Test
    public void aDelegationWithPickedDatesIsSentAndStored() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("chenjing", "123456")).get();
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = AppTest.<UserTXLActivity>start(shadowOf(main).getNextStartedActivity()).get();
        idleUntil(() -> shown(txl.findViewById(R.id.txl_department_layout)));
        txl.findViewById(R.id.txl_department_layout).performClick();
        UserTxlChildActivity members = AppTest.<UserTxlChildActivity>start(shadowOf(txl).getNextStartedActivity()).get();
        RecyclerView list = members.findViewById(R.id.recycleview);
        // rowOf is negative until 赵磊's row is present, so this wait covers the member list's
        // asynchronous load.
        idleUntil(() -> rowOf(list, "赵磊") >= 0);
        swipeMenu(list, rowOf(list, "赵磊"), "发起委托");
        EntrustmentActivity wt = AppTest.<EntrustmentActivity>start(shadowOf(members).getNextStartedActivity()).get();
        assertEquals("赵磊", text(wt.getWindow().getDecorView(), R.id.name_tv));

        pick(wt, R.id.starttime_layout, 1);
        assertEquals(new SimpleDateFormat("MM月d日").format(day(1)), text(wt.getWindow().getDecorView(), R.id.start_date_tv));
        // Today as the end date falls before tomorrow's start, so it is refused: the calendar
        // stays open and a toast gives the reason.
        assertFalse(pick(wt, R.id.endtime_layout, 0).isFinishing());
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        pick(wt, R.id.endtime_layout, 3);
        // The first send meets the gateway on the delegation post and must leave the screen open;
        // the second send goes through.
        gateway(ApiConstant.POST_DELEGATE);
        wt.findViewById(R.id.send_wt_tv).performClick();
        settle();
        assertFalse(wt.isFinishing());
        wt.findViewById(R.id.send_wt_tv).performClick();
        idleUntil(wt::isFinishing);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof ToastWT);
        assertEquals("成功发起委托", text(toast.getView(), R.id.toast_text));
        // The screen finishes with the request code kept in Settings as its result code.
        assertEquals((int) Settings.intent_requestCode_restart_entrustment, shadowOf(wt).getResultCode());
        JsonObject d = server.area(Delegations.class).all.get(0);
        // u5 and u6 are the server ids of chenjing and 赵磊, and the times are sent as local
        // midnights in the yyyy-MM-dd HH:mm:ss form.
        assertEquals("u5", d.get("fromUserId").getAsString());
        assertEquals("u6", d.get("toUserId").getAsString());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(f.format(day(1)), d.get("startTime").getAsString());
        assertEquals(f.format(day(3)), d.get("endTime").getAsString());
    }

    /** The position of the row from the one user to the other ("我" for the signed-in user). */
    private static int row(RecyclerView list, String from, String to) {
        // Only laid-out children are scanned, so a row off screen is reported as not listed; the
        // adapter position is returned because it is what swipeMenu and findViewByPosition take.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (from.equals(text(v, R.id.item_entrustment_fromUserName)) && to.equals(text(v, R.id.item_entrustment_toUserName))) {
                return list.getChildAdapterPosition(v);
            }
        }
        throw new AssertionError(from + " -> " + to + " not listed");
    }

    private static TextView status(RecyclerView list, String from, String to) {
        // The row is looked up afresh on each call, so it still works after the list has been
        // reloaded.
        return list.getLayoutManager().findViewByPosition(row(list, from, to)).findViewById(R.id.item_entrustment_status);
    }

    @Test
    public void myEntrustmentsAreAgreedEndedAndSentAgain() throws Exception {
        MainActivity main = AppTest.<MainActivity>start(signIn("zhangwei", "123456")).get();
        main.findViewById(R.id.user_entrustment_tv).performClick();
        UserEntrustmentActivity mine = AppTest.<UserEntrustmentActivity>start(shadowOf(main).getNextStartedActivity()).get();
        RecyclerView list = mine.findViewById(R.id.recycleview);
        // zhangwei has five entrustments; the refused one from 李娜 is shown in red.
        idleUntil(() -> list.getChildCount() == 5);
        assertEquals("已拒绝", status(list, "李娜", "我").getText().toString());
        assertEquals(ContextCompat.getColor(mine, R.color.color_red), status(list, "李娜", "我").getCurrentTextColor());

        // Both the process call and the list call meet gateway pages: the first 同意 is repeated
        // later, and the refresh empties the list, so the test waits for both the adapter and the
        // laid-out rows to reach zero before refreshing for real.
        gateway(ApiConstant.GET_DELEGATE_PROCESS, ApiConstant.GET_DELEGATE_LIST);
        swipeMenu(list, row(list, "王强", "我"), "同意");
        refresh(mine.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        idleUntil(() -> list.getChildCount() == 0);
        settle();
        refresh(mine.findViewById(R.id.smart_refreshlayout));
        idleUntil(() -> list.getChildCount() == 5);
        swipeMenu(list, row(list, "王强", "我"), "同意");
        idleUntil(() -> "已同意".equals(status(list, "王强", "我").getText().toString()));
        // An agreed entrustment uses the app colour.
        assertEquals(ContextCompat.getColor(mine, R.color.color_app), status(list, "王强", "我").getCurrentTextColor());

        swipeMenu(list, row(list, "我", "刘洋"), "结束");
        idleUntil(() -> "已关闭".equals(status(list, "我", "刘洋").getText().toString()));
        // Ending one the user gave turns it to 已关闭 in grey.
        assertEquals(ContextCompat.getColor(mine, R.color.color_gray_c), status(list, "我", "刘洋").getCurrentTextColor());

        // An expired one the user gave offers 推送, which sends it again and puts it back to 待处理.
        assertEquals("已过期", status(list, "我", "王强").getText().toString());
        swipeMenu(list, row(list, "我", "王强"), "推送");
        idleUntil(() -> "待处理".equals(status(list, "我", "王强").getText().toString()));
    }
}
