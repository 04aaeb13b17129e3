/*
 * Starts the picker or capture screen for the chosen kind and, once the screen passes its result
 * back, turns that result into a single path. Album picks go through Matisse and report the first
 * chosen path. Camera captures write into a file that this object creates beforehand and keeps in
 * cameraFile, so the same instance must receive the result of the capture it started.
 */
package net.pl.zp_cloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

/**
 * Picks a picture or a video for a screen: 1001 photos from the album, 1002 a video from the album,
 * 1003 a photo from the camera, 1004 a video from the camera. The screen hands its result back to
 * onActivityResult, which gives the file's path.
 */
public class PickFileUtil {
    private final Activity activity;
    private File cameraFile;

    public PickFileUtil(Activity activity) {
        this.activity = activity;
    }

    public void openAlbumPhoto() {
        // Up to nine images may be chosen, but onActivityResult returns only the first path.
        Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(9).forResult(1001);
    }

    public void openAlbumVideo() {
        Matisse.from(activity).choose(MimeType.ofVideo()).maxSelectable(1).forResult(1002);
    }

    public void openCamera() {
        capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", 1003);
    }

    public void openCameraVideo() {
        capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", 1004);
    }

    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == 1001 || requestCode == 1002) {
            List<String> paths = Matisse.obtainPathResult(data);
            // An empty selection yields null instead of an index error.
            return paths.isEmpty() ? null : paths.get(0);
        }
        // The file is accepted only if the camera actually wrote to it; after a cancelled or
        // failed capture the file is absent or empty, and length() is 0 in both cases.
        if ((requestCode == 1003 || requestCode == 1004) && cameraFile != null && cameraFile.length() > 0) {
            return cameraFile.getAbsolutePath();
        }
        return null;
    }

    private void capture(String action, String suffix, int requestCode) {
        // Falls back to internal storage when getExternalFilesDir returns null, i.e. external
        // storage is unavailable.
        File folder = activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir();
        cameraFile = new File(folder, "camera_" + System.currentTimeMillis() + suffix);
        // The camera app writes through a content URI from FileProvider; getUriForFile throws when
        // no provider with this authority covers the folder.
        Uri uri = FileProvider.getUriForFile(activity, "com.nbwbw.zpy.provider", cameraFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
