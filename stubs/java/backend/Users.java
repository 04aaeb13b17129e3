// Part of the newsroom server's replacement: sign-in, token renewal, user profiles, push settings and locations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.List;

public class Users implements BackendServer.Area {

    /** Locations reported through POST_UPLOAD_LOCATION, oldest first. */
    public final List<JsonObject> locations = new ArrayList<>();
    private Store store;

    @Override
    public void register(BackendServer s) {
        store = s.store();
        s.open(ApiConstant.LOGIN, this::login);
        s.open(ApiConstant.GET_LOGIN_CODE, this::loginCode);
        s.open(ApiConstant.REFRESH_TOKEN, this::refresh);
        s.route(ApiConstant.GET_USER_INFOR, this::userInfo);
        s.route(ApiConstant.GET_PUSH_SETTINGS, this::pushSettings);
        s.route(ApiConstant.POST_PUSH_SETTINGS, this::savePushSettings);
        s.route(ApiConstant.POST_UPLOAD_LOCATION, this::location);
    }

    private Object login(Req r) {
        String name = r.need("username");
        String password = r.need("password");
        JsonObject u = store.user(name);
        if (password.startsWith("code_")) {
            String code = store.smsCodes.get(name);
            if (u == null || code == null || !code.equals(password.substring(5))) {
                throw Api.refuse("验证码错误");
            }
            store.smsCodes.remove(name);
        } else if (u == null || !password.equals(Store.str(u, "password"))) {
            throw Api.refuse("用户名或密码错误");
        }
        return Api.ok(session(u));
    }

    private JsonObject session(JsonObject u) {
        String[] t = store.issue(Store.str(u, "id"));
        JsonObject d = new JsonObject();
        d.addProperty("token", t[0]);
        d.addProperty("refreshToken", t[1]);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", Store.str(u, "username"));
        d.add("claims", claims);
        d.add("system", store.seed.get("system"));
        d.add("workPerson", u.get("workPerson"));
        d.add("channelPlugins", store.seed.get("channelPlugins"));
        d.add("configChannels", store.seed.get("configChannels"));
        return d;
    }

    private Object loginCode(Req r) {
        String phone = r.need("phone");
        if (store.user(phone) == null || !phone.equals(Store.str(store.user(phone), "mobile"))) {
            throw Api.refuse("该手机号未注册");
        }
        String code = String.format("%06d", store.randomInt(1000000));
        store.smsCodes.put(phone, code);
        BackendServer.log("SMS code for " + phone + ": " + code);
        return Api.ok();
    }

    private Object refresh(Req r) {
        String refresh = r.need("refreshToken");
        Store.Session s = store.refreshTokens.remove(refresh);
        if (s == null || System.currentTimeMillis() >= s.expires) {
            throw new Api.Fail(401, Api.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return Api.ok(session(store.users.get(s.userId)));
    }

    /** GET_USER_INFOR (by user name) and Get_User_Msg (by user id) share this path. */
    private Object userInfo(Req r) {
        String key = r.param("userId", "userName");
        JsonObject u = key == null ? r.user() : store.user(key);
        if (u == null) {
            throw Api.refuse("用户不存在");
        }
        return Api.ok(profile(u, r.userId()));
    }

    /** The public view of a user, with frequentUser for the caller. */
    public JsonObject profile(JsonObject u, String callerId) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "name", "thumb", "roleName", "mainPosition", "mobile", "level", "orgId"}) {
            p.add(k, u.get(k));
        }
        p.addProperty("userName", Store.str(u, "username"));
        p.addProperty("userOrgName", store.orgName(Store.str(u, "orgId")));
        List<String> mine = store.frequent.get(callerId);
        p.addProperty("frequentUser", mine != null && mine.contains(Store.str(u, "id")) ? 1 : 0);
        return p;
    }

    private JsonObject pushOf(JsonObject u) {
        JsonObject p = u.getAsJsonObject("pushSettings");
        if (p == null) {
            p = new JsonObject();
            p.addProperty("beginTime", "00:00");
            p.addProperty("endTime", "23:59");
            p.add("appConfigs", new JsonArray());
            u.add("pushSettings", p);
        }
        return p;
    }

    private Object pushSettings(Req r) {
        JsonArray list = new JsonArray();
        list.add(pushOf(r.user()));
        return Api.ok(list);
    }

    private Object savePushSettings(Req r) {
        JsonObject p = pushOf(r.user());
        String begin = r.param("beginTime");
        String end = r.param("endTime");
        if (begin != null) {
            p.addProperty("beginTime", begin);
        }
        if (end != null) {
            p.addProperty("endTime", end);
        }
        JsonElement given = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("appConfigs") : null;
        String raw = r.param("appConfigs");
        if (given == null && raw != null) {
            given = raw.trim().startsWith("[") ? JsonParser.parseString(raw) : null;
            if (given == null) {
                JsonArray a = new JsonArray();
                for (String c : raw.split(",")) {
                    if (!c.trim().isEmpty()) {
                        a.add(c.trim());
                    }
                }
                given = a;
            }
        }
        if (given != null) {
            JsonArray codes = new JsonArray();
            for (JsonElement c : given.getAsJsonArray()) {
                int n = c.getAsInt();
                if (n < 3 || n > 8) {
                    throw Api.refuse("未知的推送类别 " + n);
                }
                codes.add(String.valueOf(n));
            }
            p.add("appConfigs", codes);
        }
        return Api.ok();
    }

    private Object location(Req r) {
        JsonObject l = new JsonObject();
        l.addProperty("userId", r.userId());
        l.addProperty("longitude", Double.parseDouble(r.need("longitude")));
        l.addProperty("latitude", Double.parseDouble(r.need("latitude")));
        l.addProperty("address", r.param("address"));
        l.addProperty("type", r.param("type"));
        l.addProperty("time", System.currentTimeMillis());
        locations.add(l);
        return Api.ok();
    }
}
