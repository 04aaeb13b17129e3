/*
 * Tells whether a path names an existing regular file; null or blank paths give false before the
 * file system is asked.
 */
package net.velnelin.plbasiccommon.utils;

import java.io.File;

public final class PLFileUtils {

    private PLFileUtils() {
    }

    public static boolean isFile(String path) {
        return path != null && path.trim().length() > 0 && new File(path).isFile();
    }
}
