// Part of the newsroom server's replacement: delegations (委托) between users, seeded from backend/delegations.json.
// Statuses as common/Settings numbers them: 0 not dealt, 1 agreed, 2 refused, 3 finished, 4 expired, 5 closed.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.List;

public class Delegations implements BackendServer.Area {

    public static final int NOT_DEAL = 0;
    public static final int AGREED = 1;
    public static final int REFUSED = 2;
    public static final int FINISHED = 3;
    public static final int EXPIRED = 4;
    public static final int CLOSED = 5;
    private static final String[] NAMES = {"待处理", "已同意", "已拒绝", "已结束", "已过期", "已关闭"};
    private static final long DAY = 24L * 3600 * 1000;

    /** Every delegation, newest first. */
    public final List<JsonObject> all = new ArrayList<>();
    private Store store;

    @Override
    public void register(BackendServer s) {
        store = s.store();
        long today = System.currentTimeMillis() / DAY * DAY;
        for (JsonElement e : BackendServer.seed("delegations").getAsJsonArray("delegations")) {
            JsonObject d = e.getAsJsonObject();
            add(Store.str(d, "from"), Store.str(d, "to"), today + d.get("startDay").getAsLong() * DAY,
                    today + d.get("endDay").getAsLong() * DAY).addProperty("status", d.get("status").getAsInt());
        }
        s.route(ApiConstant.POST_DELEGATE, this::create);
        s.route(ApiConstant.GET_DELEGATE_LIST, this::list);
        s.route(ApiConstant.GET_DELEGATE_PROCESS, this::process);
        s.route(ApiConstant.GET_DELEGATE_CLOSE, this::close);
        s.route(ApiConstant.GET_DELEGATE_RESEND, this::resend);
    }

    private JsonObject add(String fromId, String toId, long start, long end) {
        JsonObject from = store.users.get(fromId);
        JsonObject to = store.user(toId);
        if (to == null) {
            throw Api.refuse("被委托人不存在");
        }
        if (fromId.equals(Store.str(to, "id"))) {
            throw Api.refuse("不能委托给自己");
        }
        if (end < start) {
            throw Api.refuse("结束时间不能早于开始时间");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", store.newId("wt"));
        d.addProperty("fromUserId", fromId);
        d.addProperty("fromUserName", Store.str(from, "name"));
        d.addProperty("toUserId", Store.str(to, "id"));
        d.addProperty("toUserName", Store.str(to, "name"));
        d.addProperty("status", NOT_DEAL);
        setPeriod(d, start, end);
        all.add(0, d);
        return d;
    }

    private static void setPeriod(JsonObject d, long start, long end) {
        d.addProperty("start", start);
        d.addProperty("end", end);
        d.addProperty("startTime", Api.time(start));
        d.addProperty("endTime", Api.time(end));
    }

    /** Status after the clock: an unanswered one expires and an agreed one finishes when its end has passed. */
    private JsonObject current(JsonObject d) {
        int st = d.get("status").getAsInt();
        if (System.currentTimeMillis() > d.get("end").getAsLong() && (st == NOT_DEAL || st == AGREED)) {
            st = st == NOT_DEAL ? EXPIRED : FINISHED;
            d.addProperty("status", st);
        }
        d.addProperty("statusName", NAMES[st]);
        return d;
    }

    /** The delegation with the id param, checked to be in the given status and to have the caller at that end. */
    private JsonObject step(Req r, String side, int need) {
        String id = r.need("id");
        for (JsonObject d : all) {
            if (id.equals(Store.str(d, "id"))) {
                if (!r.userId().equals(Store.str(d, side))) {
                    throw Api.refuse("无权处理该委托");
                }
                if (current(d).get("status").getAsInt() != need) {
                    throw Api.refuse("委托" + Store.str(d, "statusName") + "，不能这样处理");
                }
                return d;
            }
        }
        throw Api.refuse("委托不存在");
    }

    private Object create(Req r) {
        add(r.userId(), r.need("toUserId"), Api.parseTime(r.need("startDate")),
                Api.parseTime(r.need("endDate")));
        return Api.ok();
    }

    private Object list(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject d : all) {
            if (r.userId().equals(Store.str(d, "fromUserId")) || r.userId().equals(Store.str(d, "toUserId"))) {
                mine.add(current(d));
            }
        }
        return Api.ok(Api.page(mine, r));
    }

    /** The delegate agrees (status "1") or refuses (status "0" or "2"). */
    private Object process(Req r) {
        String answer = r.need("status");
        if (!answer.matches("[012]")) {
            throw Api.refuse("未知的处理结果 " + answer);
        }
        JsonObject d = step(r, "toUserId", NOT_DEAL);
        d.addProperty("status", "1".equals(answer) ? AGREED : REFUSED);
        current(d);
        return Api.ok();
    }

    private Object close(Req r) {
        step(r, "fromUserId", AGREED).addProperty("status", CLOSED);
        return Api.ok();
    }

    /** An expired one goes to the delegate again for a period as long as before, starting now. */
    private Object resend(Req r) {
        JsonObject d = step(r, "fromUserId", EXPIRED);
        long now = System.currentTimeMillis();
        setPeriod(d, now, now + d.get("end").getAsLong() - d.get("start").getAsLong());
        d.addProperty("status", NOT_DEAL);
        current(d);
        return Api.ok();
    }
}
