/*
 * A minimal HttpURLConnection client for the tests. call sends an optional token header and, when
 * a body is given, a POST with that body; it stores the status and the whole response body in
 * public fields. form builds a url-encoded body from name/value pairs, and login posts credentials
 * and reads data.token from the JSON answer.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test-side calls to the server replacement: form posts and raw requests. */
public class Http {
    public int status;
    public byte[] body;

    public static Http call(String url, String token, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The token goes in a header named token; null sends no header.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // Without a body, the connection stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        Http h = new Http();
        h.status = c.getResponseCode();
        // getInputStream throws for error statuses, so a status of 400 or above is read from the
        // error stream, which may be null and then gives an empty body.
        InputStream in = h.status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the response until read returns -1.
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        h.body = out.toByteArray();
        return h;
    }

    /** Posts the form (name, value, name, value, ...) and returns the parsed JSON answer. */
    public static JsonObject form(String url, String token, String... kv) throws IOException {
        StringBuilder sb = new StringBuilder();
        // kv must have even length. Only values are URL-encoded, not names:
        // "username","lina","password","123456" gives username=lina&password=123456.
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return call(url, token, "application/x-www-form-urlencoded", sb.toString().getBytes(StandardCharsets.UTF_8)).json();
    }

    public JsonObject json() {
        // Throws if the body is not a JSON object.
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Logs in and returns the token. */
    public static String login(BackendServer s, String user, String password) throws IOException {
        return form(s.url() + "api/app/auth/login", null, "username", user, "password", password)
                .getAsJsonObject("data").get("token").getAsString();
    }
}
