/*
 * Tests the manuscript workflow through the server's Manuscripts area, with a fresh server for
 * each test. Most calls go straight to that area with user objects from the server's store; only
 * the paged personal list is fetched over HTTP. The tests check flowStatus values and which users
 * see a document as pending or done after audit, forward, lock, withdrawal and resending.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ManuscriptsTest {
    private BackendServer server;
    private Manuscripts m;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        m = server.area(Manuscripts.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject user(String id) {
        return server.store().users.get(id);
    }

    /**
     * Reduces documents to their ids for membership and order checks.
     */
    private static List<String> ids(List<Manuscripts.Doc> docs) {
        List<String> l = new ArrayList<>();
        for (Manuscripts.Doc d : docs) l.add(d.id);
        return l;
    }

    @Test
    public void passMovesPendingReviewOnToSign() {
        assertTrue(ids(m.pending("u3", "1", "0", "0")).contains("n102"));
        // u3's pass sets flowStatus 6 and logs the pass. The document leaves u3's pending list,
        // joins u3's done list and shows up in u4's list; u4's pass then gives 7.
        m.audit(user("u3"), "n102");
        Manuscripts.Doc d = m.doc("n102");
        assertEquals(6, d.flowStatus);
        assertEquals("审核通过", d.flowLogList.get(d.flowLogList.size() - 1).actionName);
        assertFalse(ids(m.pending("u3", "1", "0", "0")).contains("n102"));
        assertTrue(ids(m.pending("u4", "2", "0", "0")).contains("n102"));
        assertTrue(ids(m.done("u3")).contains("n102"));
        m.audit(user("u4"), "n102");
        assertEquals(7, d.flowStatus);
    }

    @Test
    public void forwardedIsPendingForTheNewUser() {
        // Forwarding moves n103 from u3's pending list to u1's and sets flowStatus 3.
        m.forward(user("u3"), "n103", "u1");
        assertTrue(ids(m.pending("u1", "1", "0", "0")).contains("n103"));
        assertFalse(ids(m.pending("u3", "1", "0", "0")).contains("n103"));
        assertEquals(3, m.doc("n103").flowStatus);
    }

    @Test
    public void foreignLockIsRefused() {
        // While u2 holds the lock, u3's save is refused with a message that must contain the
        // expected name, and so is u3's unlock; only u2's unlock clears lockUserId.
        m.lock(user("u2"), "n101");
        try {
            m.save(user("u3"), Collections.singletonMap("id", "n101"), 1);
            fail();
        } catch (Api.Fail e) {
            assertTrue(e.getMessage().contains("李娜"));
        }
        try {
            m.unlock(user("u3"), "n101");
            fail();
        } catch (Api.Fail expected) {
        }
        m.unlock(user("u2"), "n101");
        assertNull(m.doc("n101").lockUserId);
    }

    @Test
    public void withdrawnGoesBackToItsCreator() {
        // The withdrawn document gets flowStatus 5 and no handler, and it leaves u3's list, so u3
        // can no longer audit it; sending it to audit again puts it back on u3's list.
        m.recover(user("u2"), "n102");
        Manuscripts.Doc d = m.doc("n102");
        assertEquals(5, d.flowStatus);
        assertNull(d.handlerId);
        assertFalse(ids(m.pending("u3", "1", "0", "0")).contains("n102"));
        try {
            m.audit(user("u3"), "n102");
            fail();
        } catch (Api.Fail expected) {
        }
        m.sendAudit(user("u2"), "n102");
        assertTrue(ids(m.pending("u3", "1", "0", "0")).contains("n102"));
    }

    @Test
    public void myListPagesNewestFirst() throws Exception {
        // issue returns a token for u2 at index 0, so the login endpoint is not needed.
        String token = server.store().issue("u2")[0];
        List<String> all = ids(m.mine("u2"));
        List<String> seen = new ArrayList<>();
        for (int page = 1; page <= 4; page++) {
            JsonArray data = Http.call(server.url() + "api/app/content/work/list-person?page=" + page + "&limit=3", token, null, null)
                    .json().getAsJsonArray("data");
            // Expected size of each page of 3: for 7 documents, pages 1 to 4 hold 3, 3, 1 and 0.
            assertEquals(Math.max(0, Math.min(3, all.size() - (page - 1) * 3)), data.size());
            for (int i = 0; i < data.size(); i++) seen.add(data.get(i).getAsJsonObject().get("id").getAsString());
        }
        // The pages joined in order must match mine("u2"): 7 documents with n104 first.
        assertEquals(all, seen);
        assertEquals(7, all.size());
        assertEquals("n104", all.get(0));
    }
}
