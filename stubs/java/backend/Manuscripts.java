// Part of the newsroom server's replacement: manuscripts (saves, lists, the review/sign workflow with its flow
// log and locks, scores), reader comments, tip-offs, search and the material library; seed backend/manuscripts.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Manuscripts implements BackendServer.Area {

    static final String[] STATUS = {"退回", "草稿", "已提交", "待审核", "已审核", "已撤稿", "待签发", "已签发", "撤签"};

    public static class Log {
        public String createUserName, actionName, createDate, mobile, description;
    }

    public static class Photo {
        public String id, url, desc;
    }

    public static class Video {
        public String id, url, desc, thumbUrl;
    }

    public static class Ext {
        public List<Photo> photoInfo;
        public Video videoInfo;
    }

    /** A manuscript in the shape GrgjBean2 reads, plus the server's own fields. */
    public static class Doc {
        public String id, title, content, author, location, selectedSystem, forwardUrl, contentUrl, flowStatusName;
        public String createUserId, createUserName, createDate, modifyDate;
        public String channelPluginId, configChannelIds, subTitle, source, reporter, correspondent, level, updateTime;
        public int flowStatus, mediaType, priority, publishType;
        public Ext extAttrs;
        public List<Log> flowLogList = new ArrayList<>();
        public String handlerId, lockUserId, suggestLevel, confirmLevel;
        public List<String> handledBy = new ArrayList<>();
        public List<Log> paperLog = new ArrayList<>();
    }

    public static class Info {
        public String url, image;
    }

    public static class Comment {
        public String id, mode_type, nickname, title, pcomment, comment, data, bbstitle, content;
        public String create_date, create_time, gmt_create;
        public int type, status;
    }

    public static class Tip {
        public String id, nickname, createtime, data, imgCount, vedioCount;
        public List<Info> dataBaoliaoattachSet = new ArrayList<>(), dataBaoliaoVedioSet = new ArrayList<>();
        public int status;
    }

    public static class Folder {
        public String id, userId, folderName;
    }

    public static class Res {
        public String id, folderId, userId, resType, resUrl, coverUrl, oriFileName, createDate;
    }

    /** Everything this area keeps; loaded from the seed. */
    public static class Data {
        public List<String> reviewers = new ArrayList<>(), signers = new ArrayList<>();
        public List<Doc> docs = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Tip> tipoffs = new ArrayList<>();
        public List<Folder> folders = new ArrayList<>();
        public List<Res> resources = new ArrayList<>();
    }

    public Data data;
    private Store store;
    private BackendServer server;

    @Override
    public void register(BackendServer s) {
        server = s;
        store = s.store();
        data = BackendServer.GSON.fromJson(BackendServer.seed("manuscripts"), Data.class);
        for (Doc d : data.docs) {
            d.flowStatusName = STATUS[d.flowStatus];
        }
        for (Tip t : data.tipoffs) {
            t.imgCount = String.valueOf(t.dataBaoliaoattachSet.size());
            t.vedioCount = String.valueOf(t.dataBaoliaoVedioSet.size());
        }
        for (String p : new String[]{ApiConstant.POST_GENERAL_NEWS, ApiConstant.SAVE_GENERAL_NEWS}) {
            s.route(p, r -> Api.ok(save(r.user(), r.params, 1)));
        }
        for (String p : new String[]{ApiConstant.POST_IMAGE_NEWS, ApiConstant.SAVE_IMAGE_NEWS}) {
            s.route(p, r -> Api.ok(save(r.user(), r.params, 2)));
        }
        for (String p : new String[]{ApiConstant.POST_VIDEO_NEWS, ApiConstant.SAVE_VIDEO_NEWS}) {
            s.route(p, r -> Api.ok(save(r.user(), r.params, 3)));
        }
        s.route(ApiConstant.GET_NEWS_CONTENT_WORK, r -> Api.ok(detail(r.user(), r.need("id"))));
        s.route(ApiConstant.GET_NEWS_CONTENT_APP, r -> Api.ok(detail(r.user(), r.need("id"))));
        s.route(ApiConstant.GET_GRGJ_LIST, r -> Api.ok(Api.page(mine(r.userId()), r)));
        s.route(ApiConstant.GET_REVIEW_LIST, r -> Api.ok(Api.page("1".equals(r.param("done")) ? done(r.userId())
                : pending(r.userId(), r.param("state"), r.param("systemId"), r.param("priority")), r)));
        s.route(ApiConstant.Get_Public_Manuscript, r -> Api.ok(Api.page(published(r.param("priority"),
                r.param("systemId")), r)));
        s.open("preview/", r -> new BackendServer.Reply(200, "text/html; charset=utf-8", preview(r.path.substring(8))));
        s.route(ApiConstant.Get_Paper_Medium, r -> Api.ok(found(r.need("id")).paperLog));
        s.route(ApiConstant.SEND_AUDIT, r -> flow(() -> sendAudit(r.user(), r.need("id"))));
        s.route(ApiConstant.AUDIT, r -> flow(() -> audit(r.user(), r.need("id"))));
        s.route(ApiConstant.REJECT, r -> flow(() -> reject(r.user(), r.need("id"))));
        s.route(ApiConstant.FORWARD, r -> msg(forward(r.user(), r.need("id"), r.need("userId"))));
        s.route(ApiConstant.Get_Recover, r -> msg(recover(r.user(), r.need("id"))));
        s.route(ApiConstant.COMMENT, r -> msg(comment(r.user(), r.need("id"), r.param("content"))));
        for (String p : new String[]{ApiConstant.LOCK_NEWS, ApiConstant.LOCK_NEWS_APP}) {
            s.route(p, r -> msg(lock(r.user(), r.need("id"))));
        }
        for (String p : new String[]{ApiConstant.UNLOCK_NEWS, ApiConstant.UNLOCK_NEWS_APP}) {
            s.route(p, r -> msg(unlock(r.user(), r.need("id"))));
        }
        s.route(ApiConstant.Get_Score, r -> score(r.user(), r.need("id")));
        s.route(ApiConstant.Post_Score, r -> msg(addScore(r.user(), r.need("id"), r.param("score"),
                r.intParam(0, "roleType"))));
        s.route(ApiConstant.GET_COMMENT_LIST, r -> Api.ok(Api.page(comments(r.intParam(1, "type"),
                r.intParam(0, "status")), r)));
        s.route(ApiConstant.NEWS_REVIEW_REVIEW, r -> msg(reviewComments(r.param("ids"), -1, r.intParam(0, "status"))));
        s.route(ApiConstant.REVIEW_REVIEW, r -> msg(reviewComments(r.param("ids"), r.intParam(-1, "type"),
                r.intParam(0, "status"))));
        s.route(ApiConstant.REPORT_MATERIAL, r -> Api.ok(Api.page(tips(r.intParam(0, "isChecked")), r)));
        s.route(ApiConstant.CHECK_REPORT_MATERIAL, r -> msg(checkTip(r.need("id"), r.param("isChecked"))));
        s.route(ApiConstant.GET_SEARCH_RESULT, r -> Api.ok(Api.page(search(r.userId(), r.param("keyword")), r)));
        s.route(ApiConstant.GET_SEARCH_RESOURCELIST, r -> Api.ok(Api.page(resources(r.userId(), null,
                r.param("keyword"), r.param("resType")), r)));
        s.route(ApiConstant.GET_PERSONAL_SCKU, r -> Api.ok(folders(r.param("userId") == null ? r.userId() : r.param("userId"))));
        s.route(ApiConstant.GET_PERSONAL_RESOURCELIST, r -> Api.ok(Api.page(resources(r.param("userId") == null
                ? r.userId() : r.param("userId"), r.need("folderId"), null, r.param("resType")), r)));
    }

    interface Step {
        String run();
    }

    /** A flow step's answer: msg on success, else code 1 with the refusal also as data[0].msg (FlowMsgBean). */
    static JsonObject flow(Step step) {
        try {
            JsonObject o = Api.error(Api.OK, step.run());
            o.add("data", new JsonArray());
            return o;
        } catch (Api.Fail f) {
            JsonObject o = Api.error(Api.REFUSED, f.getMessage());
            JsonArray a = new JsonArray();
            a.add(Api.error(Api.REFUSED, f.getMessage()));
            o.add("data", a);
            return o;
        }
    }

    static JsonObject msg(String text) {
        return Api.error(Api.OK, text);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String id(JsonObject u) {
        return Store.str(u, "id");
    }

    public Doc doc(String id) {
        for (Doc d : data.docs) {
            if (d.id.equals(id)) return d;
        }
        return null;
    }

    Doc found(String id) {
        Doc d = doc(id);
        if (d == null) throw Api.refuse("稿件不存在");
        return d;
    }

    private void log(Doc d, JsonObject u, String action, String text) {
        Log l = new Log();
        l.createUserName = Store.str(u, "name");
        l.mobile = Store.str(u, "mobile");
        l.actionName = action;
        l.createDate = now();
        l.description = text == null ? "" : text;
        d.flowLogList.add(l);
        d.modifyDate = l.createDate;
    }

    private static void status(Doc d, int s) {
        d.flowStatus = s;
        d.flowStatusName = STATUS[s];
    }

    /** Refuses when another user holds the manuscript's lock. */
    private Doc free(String docId, JsonObject u) {
        Doc d = found(docId);
        if (d.lockUserId != null && !d.lockUserId.equals(id(u))) {
            JsonObject o = store.users.get(d.lockUserId);
            throw Api.refuse("稿件正被" + (o == null ? "其他用户" : Store.str(o, "name")) + "编辑，请稍后再试");
        }
        return d;
    }

    /** The first of the listed users who is not the caller (else the caller), or null. */
    private JsonObject assignee(List<String> ids, JsonObject caller) {
        JsonObject first = null;
        for (String i : ids) {
            JsonObject w = store.users.get(i);
            if (w != null && !i.equals(id(caller))) return w;
            if (first == null) first = w;
        }
        return first;
    }

    // ---- saves ----

    /** Creates or (with id) updates a manuscript; submitType 0 draft, 1 submit, 2 publish (to review), 100 edit only. */
    public String save(JsonObject u, Map<String, String> f, int mediaType) {
        String docId = f.get("id");
        boolean create = docId == null || docId.isEmpty();
        int submit = num(f.get("submitType"), 0);
        Doc d;
        if (create) {
            d = new Doc();
            d.id = store.newId("n");
            d.createUserId = id(u);
            d.createUserName = Store.str(u, "name");
            d.createDate = now();
            d.mediaType = num(f.get("mediaType"), mediaType);
            d.priority = num(f.get("priority"), 0);
            d.publishType = num(f.get("publishType"), 0);
            d.selectedSystem = f.get("selectedSystem");
            d.location = f.get("location");
            d.author = f.get("author");
            d.channelPluginId = f.get("channelPluginId");
            d.configChannelIds = f.get("configChannelIds");
            d.subTitle = f.get("subTitle");
            d.source = f.get("source");
            d.reporter = f.get("reporter");
            d.correspondent = f.get("correspondent");
            d.level = f.get("level");
            d.updateTime = f.get("updateTime");
            d.forwardUrl = f.get("forwardUrl");
        } else {
            d = free(docId, u);
            boolean mine = id(u).equals(d.createUserId) && (d.flowStatus <= 2 || d.flowStatus == 5);
            if (!mine && !id(u).equals(d.handlerId)) throw Api.refuse("稿件" + d.flowStatusName + "，您不能编辑");
        }
        JsonObject to = null;
        if (submit == 2 && (create || d.flowStatus != 3 && d.flowStatus != 6)) {
            to = assignee(data.reviewers, u);
            if (to == null) throw Api.refuse("没有可送审的审核人");
        }
        if (f.containsKey("title")) d.title = f.get("title");
        if (f.containsKey("content")) d.content = f.get("content");
        if (f.get("photoInfo") != null || f.get("videoInfo") != null) {
            if (d.extAttrs == null) d.extAttrs = new Ext();
            if (f.get("photoInfo") != null) {
                d.extAttrs.photoInfo = BackendServer.GSON.fromJson(f.get("photoInfo"), new TypeToken<List<Photo>>() {
                }.getType());
            }
            if (f.get("videoInfo") != null) d.extAttrs.videoInfo = BackendServer.GSON.fromJson(f.get("videoInfo"), Video.class);
        }
        String action = create ? "创建" : "编辑";
        if (to != null) {
            status(d, 3);
            d.handlerId = id(to);
            action = "送审";
        } else if (create || submit != 100 && d.flowStatus != 3 && d.flowStatus != 6) {
            status(d, submit == 1 ? 2 : 1);
            d.handlerId = null;
            if (submit == 1) action = "提交";
        }
        if (create) data.docs.add(d);
        log(d, u, action, null);
        d.lockUserId = null;
        return d.id;
    }

    // ---- lists ----

    private static List<Doc> newest(List<Doc> l) {
        Collections.sort(l, (a, b) -> {
            int c = String.valueOf(b.modifyDate).compareTo(String.valueOf(a.modifyDate));
            return c != 0 ? c : b.id.compareTo(a.id);
        });
        return l;
    }

    /** The caller's own manuscripts, newest first. */
    public List<Doc> mine(String userId) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : data.docs) {
            if (userId.equals(d.createUserId)) l.add(d);
        }
        return newest(l);
    }

    private static boolean all(String filter) {
        return filter == null || filter.isEmpty() || "0".equals(filter);
    }

    /** Pending for the caller: state "1" review (flowStatus 3), "2" sign (6); a "0" filter takes all. */
    public List<Doc> pending(String userId, String state, String publishId, String priority) {
        int s = "2".equals(state) ? 6 : 3;
        List<Doc> l = new ArrayList<>();
        for (Doc d : data.docs) {
            if (d.flowStatus != s || !userId.equals(d.handlerId)) continue;
            if (!all(publishId) && (d.selectedSystem == null || !d.selectedSystem.contains(";" + publishId + ";"))) continue;
            if (!all(priority) && num(priority, -1) != d.priority) continue;
            l.add(d);
        }
        return newest(l);
    }

    /** Manuscripts the caller has passed, refused or forwarded. */
    public List<Doc> done(String userId) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : data.docs) {
            if (d.handledBy.contains(userId)) l.add(d);
        }
        return newest(l);
    }

    /** Manuscripts in or past the workflow, by media type and channel plugin ("" = all). */
    public List<Doc> published(String mediaType, String channelPluginId) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : data.docs) {
            if (d.flowStatus < 2 || d.flowStatus == 5) continue;
            if (mediaType != null && !mediaType.isEmpty() && num(mediaType, -1) != d.mediaType) continue;
            if (channelPluginId != null && !channelPluginId.isEmpty() && !channelPluginId.equals(d.channelPluginId)) continue;
            l.add(d);
        }
        return newest(l);
    }

    // ---- flow ----

    /** 送审: the creator sends a returned, draft, submitted or withdrawn manuscript to a reviewer. */
    public String sendAudit(JsonObject u, String docId) {
        Doc d = free(docId, u);
        if (!id(u).equals(d.createUserId)) throw Api.refuse("只能送审自己的稿件");
        if (d.flowStatus > 2 && d.flowStatus != 5) throw Api.refuse("稿件" + d.flowStatusName + "，不能送审");
        JsonObject to = assignee(data.reviewers, u);
        if (to == null) throw Api.refuse("没有可送审的审核人");
        status(d, 3);
        d.handlerId = id(to);
        log(d, u, "送审", null);
        return "送审成功";
    }

    private Doc handling(JsonObject u, String docId) {
        Doc d = free(docId, u);
        if (d.flowStatus != 3 && d.flowStatus != 6) throw Api.refuse("稿件" + d.flowStatusName + "，不能操作");
        if (!id(u).equals(d.handlerId)) throw Api.refuse("稿件不在您的待办中");
        if (!d.handledBy.contains(id(u))) d.handledBy.add(id(u));
        return d;
    }

    /** Pass: review (3) goes to sign (6) when publish systems are chosen, else to reviewed (4); sign (6) to signed (7). */
    public String audit(JsonObject u, String docId) {
        Doc d = handling(u, docId);
        if (d.flowStatus == 6) {
            status(d, 7);
            d.handlerId = null;
            log(d, u, "签发", null);
            return "签发成功";
        }
        JsonObject to = d.selectedSystem != null && d.selectedSystem.replace(";", "").length() > 0
                ? assignee(data.signers, u) : null;
        status(d, to == null ? 4 : 6);
        d.handlerId = to == null ? null : id(to);
        if (to != null && d.forwardUrl == null) d.forwardUrl = store.server.url() + "preview/" + d.id;
        log(d, u, "审核通过", null);
        return "审核通过";
    }

    /** The page a signer reads (forwardUrl): title, body and photos. */
    byte[] preview(String docId) {
        Doc d = found(docId);
        StringBuilder b = new StringBuilder("<html><body><h2>").append(d.title).append("</h2>")
                .append(d.content == null ? "" : d.content);
        if (d.extAttrs != null && d.extAttrs.photoInfo != null) {
            for (Photo p : d.extAttrs.photoInfo) b.append("<p><img src=\"").append(p.url).append("\"/>").append(p.desc).append("</p>");
        }
        return b.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Refuse: back to the creator as returned (0). */
    public String reject(JsonObject u, String docId) {
        Doc d = handling(u, docId);
        status(d, 0);
        d.handlerId = null;
        log(d, u, "退回", null);
        return "已退回";
    }

    /** 转审/转签: the same step, now pending for another user. */
    public String forward(JsonObject u, String docId, String toUserId) {
        JsonObject to = store.users.get(toUserId);
        if (to == null) throw Api.refuse("用户不存在");
        if (toUserId.equals(id(u))) throw Api.refuse("不能转给自己");
        Doc d = handling(u, docId);
        d.handlerId = toUserId;
        log(d, u, d.flowStatus == 6 ? "转签" : "转审", "转给" + Store.str(to, "name"));
        return "转交成功";
    }

    /** The detail as the caller reads it: hasSimilarContent (the app then offers 追回) when recover() would take it. */
    JsonObject detail(JsonObject u, String docId) {
        JsonObject o = BackendServer.GSON.toJsonTree(found(docId)).getAsJsonObject();
        try {
            recoverable(u, docId);
            o.addProperty("hasSimilarContent", true);
        } catch (Api.Fail e) {
            o.addProperty("hasSimilarContent", false);
        }
        return o;
    }

    /** Refuses unless the caller may withdraw it: his own manuscript, submitted, in review or waiting to be signed. */
    private Doc recoverable(JsonObject u, String docId) {
        Doc d = free(docId, u);
        if (!id(u).equals(d.createUserId)) throw Api.refuse("只能追回自己的稿件");
        if (d.flowStatus != 2 && d.flowStatus != 3 && d.flowStatus != 6) throw Api.refuse("稿件" + d.flowStatusName + "，不能追回");
        return d;
    }

    /** 追回: the creator takes a manuscript back out of the workflow; it is withdrawn (5) and his again. */
    public String recover(JsonObject u, String docId) {
        Doc d = recoverable(u, docId);
        status(d, 5);
        d.handlerId = null;
        log(d, u, "追回", null);
        return "追回成功";
    }

    public String comment(JsonObject u, String docId, String text) {
        Doc d = found(docId);
        if (text == null || text.trim().isEmpty()) throw Api.refuse("评论不能为空");
        log(d, u, "评论", text);
        return "评论成功";
    }

    /** A lock belongs to one user: the creator of an own manuscript out of the workflow, or its current handler. */
    public String lock(JsonObject u, String docId) {
        Doc d = free(docId, u);
        boolean mine = id(u).equals(d.createUserId) && (d.flowStatus <= 2 || d.flowStatus == 5);
        if (!mine && !id(u).equals(d.handlerId)) throw Api.refuse("稿件" + d.flowStatusName + "，您不能编辑");
        d.lockUserId = id(u);
        return "锁定成功";
    }

    public String unlock(JsonObject u, String docId) {
        free(docId, u).lockUserId = null;
        return "解锁成功";
    }

    // ---- score ----

    /** ScoreBean (not wrapped): chief editors confirm (rating false), others suggest; level is the suggested one. */
    public JsonObject score(JsonObject u, String docId) {
        Doc d = found(docId);
        JsonObject o = new JsonObject();
        o.addProperty("level", d.suggestLevel == null ? "" : d.suggestLevel);
        o.addProperty("rating", !String.valueOf(Store.str(u, "roleName")).contains("总编"));
        return o;
    }

    /** roleType 0 suggests a level, 1 (chief editors) confirms it; "" leaves it unset. */
    public String addScore(JsonObject u, String docId, String level, int roleType) {
        Doc d = found(docId);
        if (roleType == 1 && !String.valueOf(Store.str(u, "roleName")).contains("总编")) throw Api.refuse("无权确定评分");
        if (level == null || level.isEmpty()) return "未评分";
        if (num(level, -1) < 0) throw Api.refuse("评分无效");
        if (roleType == 1) {
            d.confirmLevel = level;
        } else {
            d.suggestLevel = level;
        }
        log(d, u, roleType == 1 ? "确定评分" : "建议评分", level);
        return "评分成功";
    }

    // ---- comments and tip-offs ----

    public List<Comment> comments(int type, int status) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : data.comments) {
            if (c.type == type && c.status == status) l.add(c);
        }
        return l;
    }

    /** Passes (1) or refuses (2) pending comments by comma-separated ids; type -1 takes any type. */
    public String reviewComments(String ids, int type, int status) {
        if (status != 1 && status != 2) throw Api.refuse("操作无效");
        int n = 0;
        for (String i : ids == null ? new String[0] : ids.split(",")) {
            for (Comment c : data.comments) {
                if (c.id.equals(i.trim()) && c.status == 0 && (type < 0 || c.type == type)) {
                    c.status = status;
                    n++;
                }
            }
        }
        if (n == 0) throw Api.refuse("没有可处理的评论");
        return status == 1 ? "审核通过" : "已拒绝";
    }

    public List<Tip> tips(int status) {
        List<Tip> l = new ArrayList<>();
        for (Tip t : data.tipoffs) {
            if (t.status == status) l.add(t);
        }
        return l;
    }

    /** isChecked "1" marks a pending tip-off handled (1), "0" refused (2). */
    public String checkTip(String tipId, String isChecked) {
        for (Tip t : data.tipoffs) {
            if (t.id.equals(tipId)) {
                if (t.status != 0) throw Api.refuse("报料已处理");
                t.status = "1".equals(isChecked) ? 1 : 2;
                return "操作成功";
            }
        }
        throw Api.refuse("报料不存在");
    }

    // ---- search and material library ----

    /** Manuscripts (type 1), the caller's lives (2), contacts (3) and departments (4) whose names hold the keyword. */
    public List<JsonObject> search(String userId, String keyword) {
        List<JsonObject> l = new ArrayList<>();
        if (keyword == null) return l;
        for (Doc d : newest(new ArrayList<>(data.docs))) {
            if (d.title != null && d.title.contains(keyword)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.id);
                o.addProperty("title", d.title);
                o.addProperty("flowStatus", d.flowStatus);
                l.add(hit("1", o));
            }
        }
        for (JsonObject v : server.area(Lives.class).find(userId, keyword)) {
            l.add(hit("2", v));
        }
        for (JsonObject u : store.userList()) {
            if (String.valueOf(Store.str(u, "name")).contains(keyword)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "mobile", "mainPosition", "level"}) o.add(k, u.get(k));
                o.addProperty("userOrgName", store.orgName(Store.str(u, "orgId")));
                l.add(hit("3", o));
            }
        }
        for (JsonObject g : store.orgs.values()) {
            if (String.valueOf(Store.str(g, "name")).contains(keyword)) l.add(hit("4", server.area(Contacts.class).org(g)));
        }
        return l;
    }

    static JsonObject hit(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    public List<Folder> folders(String userId) {
        List<Folder> l = new ArrayList<>();
        for (Folder f : data.folders) {
            if (f.userId.equals(userId)) l.add(f);
        }
        return l;
    }

    /** A folder's resources, or (folderId null) the user's resources whose file name holds the keyword; resType "" = all. */
    public List<Res> resources(String userId, String folderId, String keyword, String resType) {
        List<Res> l = new ArrayList<>();
        for (Res r : data.resources) {
            if (!r.userId.equals(userId) || folderId != null && !folderId.equals(r.folderId)) continue;
            if (keyword != null && (r.oriFileName == null || !r.oriFileName.contains(keyword))) continue;
            if (resType != null && !resType.isEmpty() && !resType.equals(r.resType)) continue;
            l.add(r);
        }
        return l;
    }
}
