/*
 * Drives the backend's login through form posts: wrong passwords and wrong SMS codes get a nonzero
 * code, right ones get 0, and an expired access token is refused with status 401 and code 11 until
 * the same login's refresh token yields a new one. Each test starts its own server, so a token
 * lifetime changed in one test stays within it.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SignInTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() throws Exception {
        JsonObject bad = Http.form(server.url() + "api/app/auth/login", null, "username", "lina", "password", "wrong");
        assertNotEquals(0, bad.get("code").getAsInt());
        assertEquals("lina", Http.form(server.url() + "api/app/auth/login", null, "username", "lina", "password", "123456")
                .getAsJsonObject("data").getAsJsonObject("claims").get("sub").getAsString());

        // Asks for an SMS code and reads back the one the server recorded for that phone; other is
        // a six-digit value sure to differ, e.g. code 000000 gives 111111 and any other code gives
        // 000000.
        Http.form(server.url() + "vendor/getCode", null, "phone", "13800000002");
        String code = server.lastSmsCode("13800000002");
        String other = code.equals("000000") ? "111111" : "000000";
        // The digits go in the password field after code_, and the wrong digits must be refused.
        assertNotEquals(0, Http.form(server.url() + "api/app/auth/login", null,
                "username", "13800000002", "password", "code_" + other).get("code").getAsInt());
        assertEquals(0, Http.form(server.url() + "api/app/auth/login", null,
                "username", "13800000002", "password", "code_" + code).get("code").getAsInt());
    }

    @Test
    public void expiredTokenAnswersCode11AndRefreshRenewsIt() throws Exception {
        // This is short enough that the 100 ms sleep below outlasts any token issued next.
        server.store().setTokenLifetime(50);
        JsonObject login = Http.form(server.url() + "api/app/auth/login", null, "username", "lina", "password", "123456");
        String token = login.getAsJsonObject("data").get("token").getAsString();
        Thread.sleep(100);
        Http expired = Http.call(server.url() + "api/app/user/getUser?userName=lina", token, null, null);
        assertEquals(401, expired.status);
        assertEquals(11, expired.json().get("code").getAsInt());

        // The lifetime is set back before refreshing so the renewed token has not already expired
        // when it is used.
        server.store().setTokenLifetime(60000);
        String refresh = login.getAsJsonObject("data").get("refreshToken").getAsString();
        String renewed = Http.form(server.url() + "api/app/auth/refresh_token", null, "refreshToken", refresh)
                .getAsJsonObject("data").get("token").getAsString();
        Http ok = Http.call(server.url() + "api/app/user/getUser?userName=lina", renewed, null, null);
        assertEquals("李娜", ok.json().getAsJsonObject("data").get("name").getAsString());
    }
}
