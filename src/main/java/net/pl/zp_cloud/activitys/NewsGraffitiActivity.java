package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;

import cn.hzw.graffiti.GraffitiActivity;
import cn.hzw.graffiti.GraffitiParams;

/**
 * Draws on a screenshot of a manuscript; the saved picture's path comes back under "key_image_path".
 */
public class NewsGraffitiActivity extends GraffitiActivity {

    public static void startActivityForResult(Activity activity, GraffitiParams params, int requestCode) {
        Intent intent = new Intent(activity, NewsGraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
