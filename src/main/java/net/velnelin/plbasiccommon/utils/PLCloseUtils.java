/*
 * Closes any number of streams or other Closeables in one call, without throwing.
 */
package net.velnelin.plbasiccommon.utils;

import java.io.Closeable;
import java.io.IOException;

public final class PLCloseUtils {

    private PLCloseUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            // Null entries are skipped, and an IOException from one close is swallowed so the
            // remaining ones still get closed.
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
