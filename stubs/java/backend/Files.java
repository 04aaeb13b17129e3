// Part of the newsroom server's replacement: uploads served back by URL, the app download, VOD tokens and
// uploads, and RTC join credentials.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

public class Files implements BackendServer.Area {

    /** Stored files are served at PREFIX + id + "/" + name. */
    public static final String PREFIX = "files/";
    /** The VOD stand-in posts a video here (header X-Vod-Token, parameter title). */
    public static final String VOD_UPLOAD = "vod/upload";
    /** The RTC app server's sign-in (AuthUtils appends passwd, user and room to URL + "rtc/app/login?"). */
    public static final String RTC_LOGIN = "rtc/app/login";

    /** VOD upload token lifetime in ms; default from the system property zp.backend.vodTokenSeconds (1 hour). */
    public long vodTokenLifetime = Long.getLong("zp.backend.vodTokenSeconds", 3600L) * 1000L;
    /** securityToken given by GET_VIDEO_UPLOAD_TOKEN to its user and expiry. */
    public final Map<String, Store.Session> vodTokens = new HashMap<>();
    /** VOD video id to the stored file (the resource) made for it. */
    public final Map<String, Store.StoredFile> videos = new HashMap<>();
    private Store store;
    private JsonObject seed;
    private Store.StoredFile cover;

    @Override
    public void register(BackendServer s) {
        store = s.store();
        seed = BackendServer.seed("files");
        cover = store.putFile("cover.png", "image/png", resource(Store.str(seed, "videoCover")), null);
        for (JsonObject u : store.users.values()) {
            String thumb = Store.str(u, "thumb");
            if (thumb != null && thumb.endsWith(".png") && !thumb.contains("/")) {
                u.addProperty("thumb", store.fileUrl(store.putFile(thumb, "image/png", resource(thumb), Store.str(u, "id"))));
            }
        }
        s.open(PREFIX, this::serve);
        s.route(ApiConstant.UPLOAD_FILE, this::upload);
        s.route(ApiConstant.UPLOAD_FILE_VIDEO, this::uploadVideo);
        s.open(ApiConstant.Post_Download_Info, this::downloadInfo);
        s.route(ApiConstant.GET_VIDEO_UPLOAD_TOKEN, this::vodToken);
        s.open(VOD_UPLOAD, this::vodUpload);
        s.route(ApiConstant.Get_ResourceId_ByVideoId, this::resourceId);
        s.route(ApiConstant.Post_Video_Chat, this::videoChat);
        s.open(RTC_LOGIN, this::rtcLogin);
    }

    /** The app versions offered by Post_Download_Info (the seed's "apps"), newest first. */
    public JsonArray apps() {
        return seed.getAsJsonArray("apps");
    }

    /** The cover image served for uploaded videos and lives. */
    public String coverUrl() {
        return store.fileUrl(cover);
    }

    private static byte[] resource(String name) {
        try (InputStream in = Files.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing backend/" + name);
            }
            return BackendServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object serve(Req r) {
        Store.StoredFile f = store.fileAt(r.path);
        if (f == null) {
            return BackendServer.Reply.json(404, Api.error(404, "文件不存在"));
        }
        String type = f.type != null && !f.type.startsWith("multipart/") ? f.type : URLConnection.guessContentTypeFromName(f.name);
        return new BackendServer.Reply(200, type == null ? "application/octet-stream" : type, f.bytes);
    }

    private Store.StoredFile stored(Req r) {
        Req.Part p = r.files.get("file");
        if (p == null && !r.files.isEmpty()) {
            p = r.files.values().iterator().next();
        }
        if (p == null || p.bytes.length == 0) {
            throw Api.refuse("没有上传文件");
        }
        return store.putFile(p.fileName, p.type, p.bytes, r.userId());
    }

    private static boolean isVideo(Store.StoredFile f, Req r) {
        String t = URLConnection.guessContentTypeFromName(f.name);
        return "video".equals(r.param("fileType")) || (t != null && t.startsWith("video/"))
                || f.name.toLowerCase().matches(".*\\.(mp4|mov|3gp|avi|mkv)$");
    }

    private Object upload(Req r) {
        Store.StoredFile f = stored(r);
        JsonObject d = new JsonObject();
        d.addProperty("id", f.id);
        d.addProperty("url", store.fileUrl(f));
        d.addProperty("original", f.name);
        d.addProperty("coverUrl", isVideo(f, r) ? coverUrl() : null);
        return Api.ok(d);
    }

    /** UPLOAD_FILE_VIDEO answers outside the envelope: {code, msg, files: {url, coverImage}}. */
    private Object uploadVideo(Req r) {
        Store.StoredFile f = stored(r);
        JsonObject files = new JsonObject();
        files.addProperty("url", store.fileUrl(f));
        files.addProperty("coverImage", coverUrl());
        JsonObject o = Api.ok();
        o.add("files", files);
        return o;
    }

    private Object downloadInfo(Req r) {
        String type = r.param("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            if (type != null && !type.equals(Store.str(a, "type"))) {
                continue;
            }
            Store.StoredFile f = store.files.get("app-" + Store.str(a, "appVersion"));
            if (f == null) {
                f = new Store.StoredFile("app-" + Store.str(a, "appVersion"), Store.str(a, "file"),
                        "application/vnd.android.package-archive", resource(Store.str(a, "file")), null);
                store.files.put(f.id, f);
            }
            JsonObject d = new JsonObject();
            d.add("name", a.get("name"));
            d.add("appVersion", a.get("appVersion"));
            d.add("description", a.get("description"));
            d.addProperty("url", store.fileUrl(f));
            out.add(d);
        }
        return Api.ok(out);
    }

    private Object vodToken(Req r) {
        String secret = store.randomHex(16);
        long expires = System.currentTimeMillis() + vodTokenLifetime;
        vodTokens.put(secret, new Store.Session(r.userId(), expires));
        JsonObject d = new JsonObject();
        d.addProperty("accessKeyId", "STS." + store.randomHex(8));
        d.addProperty("accessKeySecret", store.randomHex(16));
        d.addProperty("securityToken", secret);
        d.addProperty("expiration", Instant.ofEpochMilli(expires).truncatedTo(ChronoUnit.SECONDS).toString());
        return Api.ok(d);
    }

    /** Answers {"videoId": id}; an unknown token is refused (403), an expired one answers 401 with code 11. */
    private Object vodUpload(Req r) {
        String t = r.header("X-Vod-Token");
        Store.Session s = t == null ? null : vodTokens.get(t);
        if (s == null) {
            return BackendServer.Reply.json(403, Api.error(Api.TOKEN_INVALID, "invalid upload token"));
        }
        if (System.currentTimeMillis() >= s.expires) {
            return BackendServer.Reply.json(401, Api.error(Api.TOKEN_EXPIRED, "upload token expired"));
        }
        if (r.body.length == 0) {
            return BackendServer.Reply.json(400, Api.error(Api.REFUSED, "empty video"));
        }
        String title = r.param("title");
        Store.StoredFile f = store.putFile(title == null ? "video.mp4" : title, null, r.body, s.userId);
        String videoId = store.randomHex(16);
        videos.put(videoId, f);
        JsonObject o = new JsonObject();
        o.addProperty("videoId", videoId);
        return BackendServer.Reply.json(200, o);
    }

    private Object resourceId(Req r) {
        Store.StoredFile f = videos.get(r.need("videoId"));
        if (f == null || !f.userId.equals(r.userId())) {
            throw Api.refuse("未找到该视频的资源");
        }
        return Api.ok(f.id);
    }

    private Object videoChat(Req r) {
        JsonObject rtc = seed.getAsJsonObject("rtc");
        String appId = r.param("appID");
        if (appId != null && !appId.equals(Store.str(rtc, "appId"))) {
            throw Api.refuse("appID不存在");
        }
        String channel = r.need("channelID");
        String userId = r.param("userId");
        return Api.ok(credentials(rtc, channel, userId == null ? r.userId() : userId, "appID", "channelID", "userId"));
    }

    private Object rtcLogin(Req r) {
        JsonObject u = r.param("user") == null ? null : store.user(r.param("user"));
        if (u == null || !Store.str(u, "password").equals(r.param("passwd"))) {
            throw Api.refuse("用户名或密码错误");
        }
        JsonObject rtc = seed.getAsJsonObject("rtc");
        JsonObject d = credentials(rtc, r.need("room"), Store.str(u, "id"), "appid", "room", "userid");
        d.add("gslb", rtc.get("gslb"));
        return Api.ok(d);
    }

    private JsonObject credentials(JsonObject rtc, String channel, String userId, String appKey, String chKey, String userKey) {
        String nonce = "AK-" + store.randomHex(8);
        long ts = System.currentTimeMillis() / 1000 + 48 * 3600;
        String appId = Store.str(rtc, "appId");
        JsonObject d = new JsonObject();
        d.addProperty(appKey, appId);
        d.addProperty(chKey, channel);
        d.addProperty(userKey, userId);
        d.addProperty("nonce", nonce);
        d.addProperty("timestamp", ts);
        d.addProperty("token", sha256(appId + Store.str(rtc, "appKey") + channel + userId + nonce + ts));
        return d;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
