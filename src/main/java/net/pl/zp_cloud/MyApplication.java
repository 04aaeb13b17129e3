package net.pl.zp_cloud;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLUtils;

/**
 * The app: points Retrofit at the server (the system property zp.backend.url, when set, replaces
 * ApiConstant.BASE_PY_URL), hands the application context to the preferences and utils, listens to
 * the network, routes push messages and makes the notification channels.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** A push payload kept for the home screen when it arrives before the user is in. */
    public String extra;
    /** True until the login screen has asked the server for a newer version once. */
    public boolean isGetUpdateAppInfo = true;
    /** Set while a token renewal runs, so a screen starts only one. */
    public boolean isRefreshedToken;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String url = System.getProperty("zp.backend.url");
        if (!TextUtils.isEmpty(url)) {
            ApiConstant.BASE_PY_URL = url;
        }
        PLServerClient.openLogOut(false);
        PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
        PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
        PLUtils.init(this);
        AppPreference.init(this);
        NetStateChangeManager.registerReceiver(this);
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                GoActivity.showNotify(context, msg.extra.get("form"));
            }
        });
        QbSdk.initX5Environment(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("download_apk", "应用更新", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel("file_error", "上传失败", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
