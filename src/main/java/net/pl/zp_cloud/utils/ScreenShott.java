/*
 * Shared singleton that draws a view's whole window hierarchy into a bitmap and writes bitmaps as
 * JPEG files under the app's pictures directory, falling back to internal storage.
 */
package net.pl.zp_cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture of a view and saves it to the pictures folder.
 */
public class ScreenShott {
    private static final ScreenShott INSTANCE = new ScreenShott();

    public static ScreenShott getInstance() {
        return INSTANCE;
    }

    public Bitmap takeScreenShotOfRootView(View view) {
        View root = view.getRootView();
        // The size is at least 1×1, because createBitmap throws for a zero size, as happens before
        // the root has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String prefix) throws Exception {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        // Creation is tried only when the folder is absent; a failure is reported as an exception,
        // not as a null file.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new Exception("can't make " + folder);
        }
        // The millisecond timestamp after the prefix keeps names apart between shots.
        File file = new File(folder, prefix + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even if compress throws, so the file handle is released; the
            // file may then be only partly written.
            out.close();
        }
        return file;
    }
}
