/*
 * Fetches RTC join credentials from an app server over HTTP. getPassportFromAppServer builds a GET
 * URL from the user, password and room. run performs the call synchronously with OkHttp's
 * execute(), which blocks until the reply arrives. Fields of the reply's "data" object are then
 * copied into an AliRtcAuthInfo, and the room itself becomes the conference id.
 */
package net.pl.zp_cloud.activitys.video;

import android.util.Log;

import com.alivc.rtc.AliRtcAuthInfo;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthUtils {

    private static String TAG = "VideoChatActivity";
    /**
     * Returns null if the request fails or any field is missing, so a partly filled object is
     * never returned.
     */
    public static AliRtcAuthInfo getPassportFromAppServer(String user, String passwd, String room, String serverUrl) {
        Log.d(TAG, "login");

        // serverUrl is used as a bare prefix, so it must already end with '?' or '&' because
        // "passwd=" is appended directly. Each value is URL-encoded with the platform's default
        // charset.
        String url = serverUrl + "passwd=" + URLEncoder.encode(passwd) + "&user=" +URLEncoder.encode(user) + "&room=" + URLEncoder.encode(room);

        AliRtcAuthInfo aliRtcAuthInfo = null;
        try {
            String result = run(url);
            JSONObject jsonObject = new JSONObject(result);
            aliRtcAuthInfo = new AliRtcAuthInfo();
            aliRtcAuthInfo.setConferenceId(room);
            aliRtcAuthInfo.setAppid(jsonObject.getJSONObject("data").getString("appid"));
            aliRtcAuthInfo.setNonce(jsonObject.getJSONObject("data").getString("nonce"));
            // The timestamp is read with getInt, so a string timestamp in the reply throws and
            // ends in the null result.
            aliRtcAuthInfo.setTimestamp(jsonObject.getJSONObject("data").getInt("timestamp"));
            aliRtcAuthInfo.setUserId(jsonObject.getJSONObject("data").getString("userid"));
            // Each element of the gslb array is copied into a String array of the same length, so
            // an empty JSON array gives a zero-length gslb.
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("gslb");
            String[] strings  = new String[array.length()];
            for (int i = 0 ; i < array.length(); i++) {
                strings[i] = array.getString(i);
            }
            aliRtcAuthInfo.setGslb(strings);
            aliRtcAuthInfo.setToken(jsonObject.getJSONObject("data").getString("token"));
            Log.d(TAG, "result" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "result" + e);
            aliRtcAuthInfo = null;
        }
        return aliRtcAuthInfo;
    }

    private static String run(String url) throws IOException {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // The body is read whatever the HTTP status is, so an error page still reaches the JSON
        // parser and fails there.
        return response.body().string();
    }
}
