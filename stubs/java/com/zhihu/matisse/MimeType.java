// Stand-in for Matisse's com.zhihu.matisse.MimeType: the media types the picker offers.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    MKV("video/x-matroska", "mkv"),
    AVI("video/avi", "avi");

    private final String mMimeType;
    private final String[] mExtensions;

    MimeType(String mimeType, String... extensions) {
        mMimeType = mimeType;
        mExtensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, MKV, AVI);
    }

    public boolean isVideo() {
        return mMimeType.startsWith("video/");
    }

    @Override
    public String toString() {
        return mMimeType;
    }

    /** Whether a file of this name has one of this type's extensions. */
    public boolean checkType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        for (String ext : mExtensions) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}
