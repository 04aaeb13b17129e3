// Part of the newsroom server's replacement: users (seed backend/users.json), tokens, SMS codes and stored files.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Token lifetime in ms; the system property zp.backend.tokenSeconds sets the default (2 hours). */
    private long tokenLifetime = Long.getLong("zp.backend.tokenSeconds", 7200L) * 1000L;
    private final long refreshLifetime = 7L * 24 * 3600 * 1000;

    /** An issued access or refresh token. */
    public static class Session {
        public final String userId;
        public final long expires;

        Session(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    /** A stored upload. */
    public static class StoredFile {
        public final String id;
        public final String name;
        public final String type;
        public final byte[] bytes;
        public final String userId;

        StoredFile(String id, String name, String type, byte[] bytes, String userId) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
            this.userId = userId;
        }
    }

    final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    public final JsonObject seed = BackendServer.seed("users");
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, Session> tokens = new HashMap<>();
    public final Map<String, Session> refreshTokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Frequent contacts: user id to the ids on that user's list. */
    public final Map<String, List<String>> frequent = new HashMap<>();
    /** Org nodes by id (filled by the address-book area). */
    public final Map<String, JsonObject> orgs = new LinkedHashMap<>();

    Store(BackendServer server) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsString(), u);
        }
    }

    public synchronized void setTokenLifetime(long ms) {
        tokenLifetime = ms;
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** The user with this id, login name or mobile number, or null. */
    public JsonObject user(String key) {
        if (key == null) {
            return null;
        }
        JsonObject u = users.get(key);
        if (u != null) {
            return u;
        }
        for (JsonObject x : users.values()) {
            if (key.equals(str(x, "username")) || key.equals(str(x, "mobile"))) {
                return x;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Issues a token and a refresh token for the user: {token, refreshToken}. */
    public String[] issue(String userId) {
        long now = System.currentTimeMillis();
        String token = randomHex(16);
        String refresh = randomHex(16);
        tokens.put(token, new Session(userId, now + tokenLifetime));
        refreshTokens.put(refresh, new Session(userId, now + refreshLifetime));
        return new String[]{token, refresh};
    }

    /** Lets the token expire now, as its lifetime passing would. */
    public synchronized void expire(String token) {
        Session s = tokens.get(token);
        if (s != null) {
            tokens.put(token, new Session(s.userId, 0));
        }
    }

    /** The token rides in the header "token". */
    void checkToken(Req req) {
        String t = req.header("token");
        Session s = t == null ? null : tokens.get(t);
        if (s == null) {
            throw new Api.Fail(401, Api.TOKEN_INVALID, "token无效，请重新登录");
        }
        if (System.currentTimeMillis() >= s.expires) {
            throw new Api.Fail(401, Api.TOKEN_EXPIRED, "token已过期");
        }
        req.token = t;
        req.user = users.get(s.userId);
    }

    public StoredFile putFile(String name, String type, byte[] bytes, String userId) {
        StoredFile f = new StoredFile(newId("f"), name == null || name.isEmpty() ? "file" : name, type, bytes, userId);
        files.put(f.id, f);
        return f;
    }

    /** The URL this server serves a stored file back at. */
    public String fileUrl(StoredFile f) {
        try {
            return server.url() + Files.PREFIX + f.id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored file a URL of {@link #fileUrl} points at, or null. */
    public StoredFile fileAt(String url) {
        int i = url == null ? -1 : url.indexOf(Files.PREFIX);
        if (i < 0) {
            return null;
        }
        String rest = url.substring(i + Files.PREFIX.length());
        int slash = rest.indexOf('/');
        return files.get(slash < 0 ? rest : rest.substring(0, slash));
    }

    public String orgName(String orgId) {
        JsonObject o = orgId == null ? null : orgs.get(orgId);
        return o == null ? null : str(o, "name");
    }

    public List<JsonObject> userList() {
        return new ArrayList<>(users.values());
    }
}
