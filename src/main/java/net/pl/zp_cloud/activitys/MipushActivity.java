/*
 * Handles a Umeng push click by parsing the message's "body" JSON; when it holds an "extra" object
 * with a "form" field, that value goes to GoActivity.startActivity. Malformed JSON is only
 * printed.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import net.pl.zp_cloud.youmeng.GoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // Finishes first, so this relay screen closes whatever the payload holds.
        finish();
        try {
            JSONObject json = new JSONObject(body);
            if (!json.isNull("extra")){
                JSONObject extra = json.getJSONObject("extra");
                if (null != extra){
                    if (!extra.isNull("form")){
                        GoActivity.startActivity(this, extra.getString("form"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
