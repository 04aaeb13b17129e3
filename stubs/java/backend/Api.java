// Part of the newsroom server's replacement: the common JSON envelope (code, msg, data) the app's beans read.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Api {

    /** Success code the app tests with getCode() == 0. */
    public static final int OK = 0;
    /** Refused call (wrong password, step not allowed, ...): HTTP 200, code != 0, msg shown by the app. */
    public static final int REFUSED = 1;
    /** Token past its lifetime: HTTP 401 with this code; the app renews it through REFRESH_TOKEN. */
    public static final int TOKEN_EXPIRED = 11;
    /** Unknown token: HTTP 401. */
    public static final int TOKEN_INVALID = 10;

    private Api() {
    }

    /** A call answered with an error body. */
    public static class Fail extends RuntimeException {
        final int status;
        final int code;

        public Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** Refuses the call with HTTP 200 and code 1. */
    public static Fail refuse(String msg) {
        return new Fail(200, REFUSED, msg);
    }

    public static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject ok() {
        return error(OK, "操作成功");
    }

    public static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", data instanceof JsonElement ? (JsonElement) data : BackendServer.GSON.toJsonTree(data));
        return o;
    }

    /** Formats a time as the app shows and parses it: yyyy-MM-dd HH:mm:ss. */
    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Parses yyyy-MM-dd[ |T]HH:mm[:ss[.SSS]] or yyyy-MM-dd; refuses anything else. */
    public static long parseTime(String s) {
        String t = s.trim().replace('T', ' ');
        String[] forms = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : forms) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f);
                sdf.setLenient(false);
                return sdf.parse(t).getTime();
            } catch (ParseException ignored) {
                // next form
            }
        }
        throw refuse("时间格式不对: " + s);
    }

    /** One page (1-based, as the app counts) of a list. */
    public static <T> List<T> page(List<T> all, Req req) {
        int page = Math.max(1, req.intParam(1, "page"));
        int limit = Math.max(1, req.intParam(10, "limit"));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
