package net.velnelin.plbasiccommon.utils;

import android.Manifest;

public final class PLPermissionConstants {

    private PLPermissionConstants() {
    }

    /** The permissions of a group; anything else is taken as one permission. */
    public static String[] getPermissions(String permission) {
        if (Manifest.permission_group.STORAGE.equals(permission)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{permission};
    }
}
