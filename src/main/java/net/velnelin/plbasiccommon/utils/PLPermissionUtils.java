/*
 * Runtime permission requests in builder style: permission(...) holds the names, callback(...)
 * sets the receiver, and request() checks them against the application context from PLUtils. If
 * any are missing, a headless RequestFragment is added to the top FragmentActivity and asks for
 * them. The system result arrives at that fragment, which passes itself to onResult on its owner
 * and then removes itself. onResult re-checks every permission instead of reading the result
 * arrays, so the callback reports the state after the dialog.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones from the activity on top (through a
 * headless fragment), then calls back once.
 */
public final class PLPermissionUtils {

    private final String[] permissions;
    /**
     * May stay null; every use is null-checked, so a request without a callback still shows the
     * system dialog.
     */
    private FullCallback callback;

    private PLPermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PLPermissionUtils permission(String... permissions) {
        return new PLPermissionUtils(permissions);
    }

    public PLPermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Context context = PLUtils.getApp();
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Without an application context, from a missing PLUtils.init, every permission counts
            // as missing.
            if (context != null && ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted(granted);
            return;
        }
        Activity top = PLUtils.getTopActivity();
        // Without a live FragmentActivity on top, nothing can be asked, so all missing permissions
        // are reported as denied with an empty denied-forever list.
        if (!(top instanceof FragmentActivity)) {
            if (callback != null) callback.onDenied(new ArrayList<String>(), missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) top).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        // Committed now so the fragment is attached before requestPermissions on the next line;
        // request code 1 is not checked when the result returns.
        fm.beginTransaction().add(fragment, "PLPermissionUtils").commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Walks the full list given to permission(...), so permissions that were already granted
     * before the dialog also appear in the granted list.
     */
    void onResult(Fragment fragment) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                // A denied permission with no rationale to show is treated as denied for good, so
                // it lands in both lists.
                if (!fragment.shouldShowRequestPermissionRationale(p)) deniedForever.add(p);
            }
        }
        if (callback == null) return;
        if (denied.isEmpty()) {
            // With nothing denied, granted holds every requested permission.
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public static class RequestFragment extends Fragment {
        PLPermissionUtils owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            if (owner != null) owner.onResult(this);
            // Clearing owner makes any repeated result a no-op for the callback.
            owner = null;
            // The fragment removes itself so later requests don't pile up headless fragments; the
            // manager is null once the fragment is detached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
