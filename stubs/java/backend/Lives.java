// Part of the newsroom server's replacement: live tasks (type 0 video, 1 image-text; state 0 not started,
// 1 started, 3 finished) with their members and image-text entries, seeded from backend/lives.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Lives implements BackendServer.Area {

    /** The web page of a live (its velnelinUrl). */
    public static final String PAGE = "live/page/";
    private static final long HOUR = 3600L * 1000;

    /** Every live, newest first: id, contentId, title, type, state, creatorId, start, end, members, ... */
    public final List<JsonObject> lives = new ArrayList<>();
    /** Every image-text entry in LiveImageTextBean form, oldest first. */
    public final List<JsonObject> entries = new ArrayList<>();
    private Store store;
    private BackendServer server;

    @Override
    public void register(BackendServer s) {
        server = s;
        store = s.store();
        JsonObject seed = BackendServer.seed("lives");
        long now = System.currentTimeMillis();
        long hour = now / HOUR * HOUR;
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            long start = hour + l.get("startHours").getAsLong() * HOUR;
            save(null, Store.str(l, "id"), Store.str(l, "creator"), Store.str(l, "title"), l.get("state").getAsInt(), start,
                    start + l.get("hours").getAsLong() * HOUR, "1", l.getAsJsonArray("members")).addProperty("type", l.get("type").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("entries")) {
            JsonObject x = e.getAsJsonObject();
            addEntry(live(Store.str(x, "live")), store.users.get(Store.str(x, "user")), Store.str(x, "content"),
                    now - x.get("minutesAgo").getAsLong() * 60000);
        }
        s.route(ApiConstant.POST_ADD_LIVE, this::create);
        s.route(ApiConstant.GET_LIVE_LIST, this::list);
        s.route(ApiConstant.GET_LIVE_DETAIL, this::detail);
        s.route(ApiConstant.POST_LIVE_CONTENT, this::postContent);
        s.route(ApiConstant.GET_LIVE_IMAGE_TEXT_LIST, this::entryList);
        s.open(PAGE, this::page);
    }

    private JsonObject live(String id) {
        for (JsonObject l : lives) {
            if (Store.str(l, "id").equals(id)) {
                return l;
            }
        }
        throw Api.refuse("直播不存在");
    }

    private JsonObject save(JsonObject old, String newId, String creatorId, String title, int state, long start, long end,
                            String waterMark, JsonArray members) {
        if (title == null || title.trim().isEmpty()) {
            throw Api.refuse("请填写直播标题");
        }
        if (end < start) {
            throw Api.refuse("结束时间不能早于开始时间");
        }
        JsonObject l = old;
        if (l == null) {
            l = new JsonObject();
            String id = newId;
            l.addProperty("id", id);
            l.addProperty("contentId", "c" + id);
            l.addProperty("type", 0);
            l.addProperty("creatorId", creatorId);
            l.addProperty("shareCode", store.randomHex(3).toUpperCase());
            l.addProperty("thumbUrl", server.area(Files.class).coverUrl());
            lives.add(0, l);
        }
        String id = Store.str(l, "id");
        l.addProperty("title", title.trim());
        l.addProperty("state", state);
        l.addProperty("start", start);
        l.addProperty("end", end);
        l.addProperty("showWaterMark", waterMark);
        l.addProperty("pushStreamUrl", pushUrl(id));
        l.addProperty("playUrl", playUrl(id));
        JsonArray ms = new JsonArray();
        for (JsonElement e : members == null ? new JsonArray() : members) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = store.user(Store.str(m, "userId"));
            if (u == null) {
                throw Api.refuse("直播成员不存在");
            }
            String stream = id + "_" + Store.str(u, "id");
            JsonObject x = new JsonObject();
            x.add("userId", u.get("id"));
            x.add("userName", u.get("name"));
            x.add("mobile", u.get("mobile"));
            x.add("location", m.get("location"));
            x.add("mission", m.get("mission"));
            x.addProperty("pushStreamUrl", pushUrl(stream));
            x.addProperty("playUrl", playUrl(stream));
            ms.add(x);
        }
        l.add("members", ms);
        return l;
    }

    private String pushUrl(String stream) {
        String host = server.url().replaceFirst("^http://", "").replaceFirst(":.*", "");
        return "rtmp://" + host + ":1935/live/" + stream + "?auth_key=" + Files.sha256(stream).substring(0, 16);
    }

    private String playUrl(String stream) {
        return server.url() + "live/play/" + stream + ".m3u8";
    }

    private JsonObject member(JsonObject l, String userId) {
        for (JsonElement e : l.getAsJsonArray("members")) {
            if (userId.equals(Store.str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean takesPart(JsonObject l, String userId) {
        return userId.equals(Store.str(l, "creatorId")) || member(l, userId) != null;
    }

    /** The lives the user takes part in whose title holds the keyword, as LiveBeans. */
    public List<JsonObject> find(String userId, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : lives) {
            if (takesPart(l, userId) && Store.str(l, "title").contains(keyword)) {
                found.add(view(l, userId));
            }
        }
        return found;
    }

    /** A LiveBean for the caller: a member sees its own location, mission and addresses. */
    private JsonObject view(JsonObject l, String userId) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "contentId", "title", "type", "state", "creatorId", "thumbUrl", "shareCode",
                "pushStreamUrl", "playUrl"}) {
            b.add(k, l.get(k));
        }
        b.addProperty("startTimeString", Api.time(l.get("start").getAsLong()));
        b.addProperty("endTimeString", Api.time(l.get("end").getAsLong()));
        b.addProperty("velnelinUrl", server.url() + PAGE + Store.str(l, "id"));
        JsonObject me = member(l, userId);
        JsonObject first = l.getAsJsonArray("members").size() > 0 ? l.getAsJsonArray("members").get(0).getAsJsonObject() : null;
        JsonObject where = me != null ? me : first;
        b.add("location", where == null ? null : where.get("location"));
        b.add("mission", where == null ? null : where.get("mission"));
        if (me != null) {
            b.add("pushStreamUrl", me.get("pushStreamUrl"));
            b.add("playUrl", me.get("playUrl"));
        }
        JsonArray infos = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.remove("pushStreamUrl");
            infos.add(m);
        }
        b.add("userInfos", infos);
        return b;
    }

    /** POST_ADD_LIVE: a JSON body in CreatLiveParam form; with an id the creator updates that live. */
    private Object create(Req r) {
        JsonObject p = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        String id = Store.str(p, "id");
        JsonObject old = id == null || id.isEmpty() ? null : live(id);
        if (old != null && !r.userId().equals(Store.str(old, "creatorId"))) {
            throw Api.refuse("只有创建人可以修改直播");
        }
        String start = Store.str(p, "startTime");
        String end = Store.str(p, "endTime");
        if (start == null || end == null) {
            throw Api.refuse("请选择直播时间");
        }
        String state = Store.str(p, "state");
        save(old, store.newId("L"), r.userId(), Store.str(p, "title"), state == null ? 0 : Integer.parseInt(state), Api.parseTime(start),
                Api.parseTime(end), Store.str(p, "showWaterMark"), p.getAsJsonArray("userInfos"));
        return Api.ok();
    }

    private Object list(Req r) {
        int state = r.intParam(99, "state");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : lives) {
            if (takesPart(l, r.userId()) && (state == 99 || state == l.get("state").getAsInt())) {
                mine.add(l);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("start").getAsLong(), a.get("start").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject l : Api.page(mine, r)) {
            out.add(view(l, r.userId()));
        }
        return Api.ok(out);
    }

    private Object detail(Req r) {
        return Api.ok(view(live(r.need("id")), r.userId()));
    }

    private JsonObject addEntry(JsonObject l, JsonObject u, String content, long time) {
        for (JsonObject x : entries) {
            if (x.get("liveId").getAsString().equals(Store.str(l, "id")) && x.get("modifyDateTime").getAsLong() >= time) {
                time = x.get("modifyDateTime").getAsLong() + 1;
            }
        }
        JsonObject x = new JsonObject();
        x.addProperty("id", store.newId("t"));
        x.add("liveId", l.get("id"));
        x.add("contentId", l.get("contentId"));
        x.add("userId", u.get("id"));
        x.add("nickname", u.get("name"));
        x.add("avatarUrl", u.get("thumb"));
        x.addProperty("content", content);
        x.addProperty("createDate", Api.time(time));
        x.addProperty("createDateTime", time);
        x.addProperty("modifyDate", Api.time(time));
        x.addProperty("modifyDateTime", time);
        entries.add(x);
        return x;
    }

    /** POST_LIVE_CONTENT: an entry by a member or the creator of a running image-text live; data is [new id]. */
    private Object postContent(Req r) {
        JsonObject l = live(r.need("liveId"));
        if (!takesPart(l, r.userId())) {
            throw Api.refuse("您不是该直播的成员");
        }
        if (l.get("type").getAsInt() != 1 || l.get("state").getAsInt() == 3) {
            throw Api.refuse(l.get("state").getAsInt() == 3 ? "直播已结束" : "不是图文直播");
        }
        JsonObject x = addEntry(l, r.user(), r.need("content"), System.currentTimeMillis());
        JsonArray ids = new JsonArray();
        ids.add(x.get("id"));
        return Api.ok(ids);
    }

    /**
     * Entries of a live, newest first, at most limit: with createDateTime T the ones after T (the oldest of them,
     * so polling misses none), with modifyDateTime T the ones before T (history), with neither the newest.
     */
    private Object entryList(Req r) {
        String liveId = Store.str(live(r.need("liveId")), "id");
        String after = r.param("createDateTime");
        String before = after == null ? r.param("modifyDateTime") : null;
        int limit = Math.max(1, r.intParam(10, "limit"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : entries) {
            long t = x.get("modifyDateTime").getAsLong();
            if (liveId.equals(Store.str(x, "liveId")) && (after == null || t > Long.parseLong(after))
                    && (before == null || t < Long.parseLong(before))) {
                hits.add(x);
            }
        }
        hits.sort((a, b) -> Long.compare(a.get("modifyDateTime").getAsLong(), b.get("modifyDateTime").getAsLong()));
        List<JsonObject> page = after != null ? hits.subList(0, Math.min(limit, hits.size()))
                : hits.subList(Math.max(0, hits.size() - limit), hits.size());
        JsonArray out = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            out.add(page.get(i));
        }
        return Api.ok(out);
    }

    /** The live's web page: its title and entries. */
    private Object page(Req r) {
        JsonObject l = live(r.path.substring(PAGE.length()));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Store.str(l, "title")).append("</title></head><body><h1>").append(Store.str(l, "title")).append("</h1>");
        for (JsonObject x : entries) {
            if (Store.str(l, "id").equals(Store.str(x, "liveId"))) {
                h.append("<section><p><b>").append(Store.str(x, "nickname")).append("</b> ")
                        .append(Store.str(x, "createDate")).append("</p>").append(Store.str(x, "content")).append("</section>");
            }
        }
        return new BackendServer.Reply(200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
