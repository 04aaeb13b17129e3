/*
 * Integration tests for the delegation endpoints, run against a BackendServer started with port 0
 * before each test and stopped after it, with three users logged in. Calls go through Http.form,
 * and only the returned code is checked: 0 means accepted, anything else means refused. The tests
 * walk a delegation through its statuses and check which side, sender or receiver, may take each
 * step.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DelegationsTest {
    /**
     * Milliseconds in one day; it is a long so that offset * DAY is computed in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private BackendServer server;
    private String boss;
    private String lina;
    private String qiang;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        boss = Http.login(server, "zhangwei", "123456");
        lina = Http.login(server, "lina", "123456");
        qiang = Http.login(server, "wangqiang", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private int call(String path, String token, String... kv) throws Exception {
        // Posts the name/value pairs to the delegate endpoint named by path and returns the code
        // field of the JSON answer.
        return Http.form(server.url() + "api/app/user/delegate/" + path, token, kv).get("code").getAsInt();
    }

    private static String day(int offset) {
        // A date-time offset by whole days from now, in yyyy-MM-dd HH:mm:ss form: day(-1) is this
        // time yesterday.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** The caller's newest delegation to the user. */
    private JsonObject latest(String token, String toUserId) throws Exception {
        // Scans one page of up to 50 entries and returns the first one to that user, which is
        // taken as the newest.
        for (JsonElement e : Http.form(server.url() + "api/app/user/delegate/list", token, "page", "1", "limit", "50")
                .getAsJsonArray("data")) {
            if (toUserId.equals(e.getAsJsonObject().get("toUserId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no delegation to " + toUserId);
    }

    @Test
    public void eachStepNeedsItsStatusAndSide() throws Exception {
        // An end date before the start date is refused; a range from now to two days ahead is
        // accepted.
        assertNotEquals(0, call("saveDelegate", boss, "toUserId", "u2", "toUserName", "李娜",
                "startDate", day(2), "endDate", day(1)));
        assertEquals(0, call("saveDelegate", boss, "toUserId", "u2", "toUserName", "李娜",
                "startDate", day(0), "endDate", day(2)));
        String id = latest(boss, "u2").get("id").getAsString();
        // The receiver sees the same delegation, still pending.
        assertEquals("待处理", latest(lina, "u2").get("statusName").getAsString());

        // The sender can neither process nor close a pending delegation; the receiver's acceptance
        // sets status 1.
        assertNotEquals(0, call("process", boss, "id", id, "status", "1"));
        assertNotEquals(0, call("close", boss, "id", id));
        assertEquals(0, call("process", lina, "id", id, "status", "1"));
        assertEquals(1, latest(boss, "u2").get("status").getAsInt());
        // Once it has been accepted, it can't be processed again or re-sent, and the receiver
        // can't close it. The sender's close sets status 5, and a second close is refused.
        assertNotEquals(0, call("process", lina, "id", id, "status", "0"));
        assertNotEquals(0, call("reSend", boss, "id", id));
        assertNotEquals(0, call("close", lina, "id", id));
        assertEquals(0, call("close", boss, "id", id));
        assertEquals(5, latest(lina, "u2").get("status").getAsInt());
        assertNotEquals(0, call("close", boss, "id", id));
    }

    @Test
    public void anExpiredOneIsSentAgainThenRefused() throws Exception {
        // A delegation whose whole range lies in the past is saved with status 4.
        assertEquals(0, call("saveDelegate", lina, "toUserId", "u3", "startDate", day(-3), "endDate", day(-1)));
        JsonObject d = latest(lina, "u3");
        String id = d.get("id").getAsString();
        assertEquals(4, d.get("status").getAsInt());
        // The receiver can't process an expired delegation, and only the sender may re-send it.
        // Re-sending resets it to 0, the receiver's refusal with status 0 gives 2, and a refused
        // delegation can't be re-sent.
        assertNotEquals(0, call("process", qiang, "id", id, "status", "1"));
        assertNotEquals(0, call("reSend", qiang, "id", id));
        assertEquals(0, call("reSend", lina, "id", id));
        assertEquals(0, latest(qiang, "u3").get("status").getAsInt());
        assertEquals(0, call("process", qiang, "id", id, "status", "0"));
        assertEquals(2, latest(lina, "u3").get("status").getAsInt());
        assertNotEquals(0, call("reSend", lina, "id", id));
    }
}
