/*
 * Tests the paging of image-text entries of live L4. Asking for entries older than a
 * modifyDateTime walks back through the history, and asking for entries newer than a
 * createDateTime polls for newly posted ones. Both return at most ten per page, newest first. One
 * server is used and stopped in finally.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LivesTest {

    /**
     * Fetches one page of at most 10 entries of content cL4 in live L4, filtered by the given time
     * key; the test passes an empty time for the first page.
     */
    private static JsonArray page(BackendServer s, String token, String key, String time) throws Exception {
        JsonObject o = Http.form(s.url() + "api/app/live/liveContent/page", token,
                "liveId", "L4", "contentId", "cL4", "limit", "10", key, time);
        assertEquals(0, o.get("code").getAsInt());
        return o.getAsJsonArray("data");
    }

    private static long time(JsonArray a, int i) {
        return a.get(i).getAsJsonObject().get("modifyDateTime").getAsLong();
    }

    private static void assertNewestFirst(JsonArray a) {
        for (int i = 1; i < a.size(); i++) {
            // Strictly decreasing, so two entries with equal times also fail.
            assertTrue(time(a, i - 1) > time(a, i));
        }
    }

    @Test
    public void imageTextEntriesPageByTime() throws Exception {
        BackendServer s = BackendServer.start(0);
        try {
            String token = Http.login(s, "lina", "123456");
            JsonArray first = page(s, token, "modifyDateTime", "");
            assertEquals(10, first.size());
            assertNewestFirst(first);
            // Paging older than the last entry of the first page gives the remaining 4, and paging
            // past those gives none: 14 entries in all.
            JsonArray older = page(s, token, "modifyDateTime", "" + time(first, 9));
            assertEquals(4, older.size());
            assertNewestFirst(older);
            assertTrue(time(older, 0) < time(first, 9));
            assertEquals(0, page(s, token, "modifyDateTime", "" + time(older, 3)).size());

            List<String> posted = new ArrayList<>();
            // Posts 12 entries and keeps the id each save returns first in its data array.
            for (int i = 0; i < 12; i++) {
                JsonObject r = Http.form(s.url() + "api/app/live/liveContent/save", token,
                        "liveId", "L4", "contentId", "cL4", "userId", "u2", "content", "<p>" + i + "</p>");
                posted.add(r.getAsJsonArray("data").get(0).getAsString());
            }
            // Polling newer than the newest old entry gives the 10 new entries nearest that time,
            // listed newest first; polling above the newest of those gives the last 2.
            JsonArray poll = page(s, token, "createDateTime", "" + time(first, 0));
            assertEquals(10, poll.size());
            assertNewestFirst(poll);
            JsonArray rest = page(s, token, "createDateTime", "" + time(poll, 0));
            assertEquals(2, rest.size());
            List<String> seen = new ArrayList<>();
            // Inserting each id at the front reverses both pages: rest [r0,r1] followed by poll
            // [p0..p9] becomes [p9..p0,r1,r0], oldest first, which must equal the posting order.
            for (JsonArray a : new JsonArray[]{rest, poll}) {
                for (int i = 0; i < a.size(); i++) {
                    seen.add(0, a.get(i).getAsJsonObject().get("id").getAsString());
                }
            }
            assertEquals(posted, seen);
            assertEquals(0, page(s, token, "createDateTime", "" + time(rest, 0)).size());

            // A save to live L6 that has no content id is refused.
            assertNotEquals(0, Http.form(s.url() + "api/app/live/liveContent/save", token,
                    "liveId", "L6", "content", "<p>late</p>").get("code").getAsInt());
        } finally {
            s.stop();
        }
    }
}
