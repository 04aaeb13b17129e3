/*
 * Checks that a file uploaded as multipart form data to fileLoad is stored and then served back,
 * byte for byte, at the url the server returns.
 */
package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FilesTest {

    @Test
    public void uploadedFileIsServedBackByItsUrl() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            String token = Http.login(server, "lina", "123456");
            // 3000 bytes whose values change with position (i*7 truncated to a byte), so a
            // truncated or reordered body fails the array comparison.
            byte[] photo = new byte[3000];
            for (int i = 0; i < photo.length; i++) {
                photo[i] = (byte) (i * 7);
            }
            String b = "xYzBoundary";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The multipart body is written by hand: a userId field, then the file part with a
            // non-ASCII filename in UTF-8, the raw bytes, and the closing boundary with its
            // trailing dashes.
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\nu2\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"现场.jpg\"\r\n"
                    + "Content-Type: multipart/form-data\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(photo);
            body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
            JsonObject up = Http.call(server.url() + "api/app/auth/fileLoad", token,
                    "multipart/form-data; boundary=" + b, body.toByteArray()).json();
            assertEquals(0, up.get("code").getAsInt());
            // The server echoes the original filename, so the UTF-8 name in the part header has to
            // come through intact.
            assertEquals("现场.jpg", up.getAsJsonObject("data").get("original").getAsString());

            // No token and no body, so the returned url is fetched with a plain GET.
            Http got = Http.call(up.getAsJsonObject("data").get("url").getAsString(), null, null, null);
            assertEquals(200, got.status);
            assertArrayEquals(photo, got.body);
        } finally {
            server.stop();
        }
    }
}
