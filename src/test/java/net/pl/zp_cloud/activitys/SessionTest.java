/*
 * Covers signing in and out against the test backend. The cases are automatic sign-in for a
 * remembered user, name and password with remembering, SMS code, input mistakes, what is stored
 * after sign-in, the update offer and its download, the agreement page, logout with double-back
 * exit, and token renewal. login builds a LoginActivity through setup, and next waits until that
 * activity has started something. routes exposes the backend's handler map, so a test can swap a
 * path's handler and put the original back in finally. Tests that change shared state restore it
 * in finally so that later tests see the defaults; this covers the server URL, system properties
 * and the offered app version.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.MessagePreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.views.DialogDownload;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Users;

public class SessionTest extends AppTest {

    /**
     * Each call builds a new activity through resume, so settings saved beforehand are in place
     * when it is created.
     */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Polls the activity's shadow; the intent is kept in a one-element array because the Callable
     * cannot assign a local variable.
     */
    private static Intent next(final LoginActivity login) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's routes by path (a test that replaces one puts it back). */
    private static Map<String, Object> routes() {
        return ReflectionHelpers.getField(server, "routes");
    }

    @Test
    public void aRememberedUserIsSignedInAtTheStartElseTheFormShows() throws Exception {
        LoginActivity first = login();
        // With nothing remembered, rl_all stays hidden. With a remembered user it shows while the
        // automatic sign-in runs, and it is hidden again when that sign-in fails.
        assertFalse(shown(first.findViewById(R.id.rl_all)));

        // All four settings are written before login() so that the next activity finds them at
        // creation.
        AppPreference.getUserPreference().setLoginUserName("lina");
        AppPreference.getUserPreference().setRememberPassword(true);
        AppPreference.getUserPreference().setLoginUserPassword("123456");
        RuntimeEnvironment.getApplication().getSharedPreferences("out", 0).edit().putBoolean("out", false).commit();
        PLServerClient.registerHttpUrl("http://127.0.0.1:1/");  // no server there: the sign-in call fails
        try {
            LoginActivity offline = login();
            idleUntil(() -> !shown(offline.findViewById(R.id.rl_all)));
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so that a failed assertion does not leave later calls pointed at
            // the dead port.
            PLServerClient.registerHttpUrl(server.url());
        }
        LoginActivity login = login();
        assertTrue(shown(login.findViewById(R.id.rl_all)));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // The stored token must be one the backend issued.
        assertTrue(server.store().tokens.containsKey(AppPreference.getUserPreference().getToken()));
    }

    @Test
    public void nameAndPasswordAreRememberedAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login();
        // Switches to the name and password form.
        login.findViewById(R.id.change_login_tv).performClick();
        type(login, R.id.user_name, "lina");
        type(login, R.id.user_password, "654321");
        ((CheckBox) login.findViewById(R.id.check_rememberPassword)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password shows the server's message and starts nothing.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The sign-in answered with an empty body (HTTP 204), then with a gateway's error page.
        Object real = routes().get(ApiConstant.LOGIN);
        final int[] asked = {0};
        try {
            // server.open replaces the handler for the path; the restore through routes in finally
            // undoes it.
            server.open(ApiConstant.LOGIN, req -> new BackendServer.Reply(204, "application/json", new byte[0]));
            login.findViewById(R.id.login_btn).performClick();
            idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
            server.open(ApiConstant.LOGIN, req -> {
                asked[0]++;
                return new BackendServer.Reply(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes());
            });
            login.findViewById(R.id.login_btn).performClick();
            // The counter shows the 502 page was served; settle lets its handling finish before
            // checking that nothing was started.
            idleUntil(() -> asked[0] > 0);
            settle();
        } finally {
            routes().put(ApiConstant.LOGIN, real);
        }
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.user_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // With remember ticked, the password is saved, and a new login screen refills both fields
        // from the saved values.
        assertEquals("123456", AppPreference.getUserPreference().getLoginUserPassword());
        LoginActivity again = login();
        assertEquals("lina", text(again, R.id.user_name));
        assertEquals("123456", text(again, R.id.user_password));
    }

    @Test
    public void aPhoneSignsInWithTheSmsCode() throws Exception {
        final LoginActivity login = login();
        final TextView send = login.findViewById(R.id.send_code_tv);
        type(login, R.id.user_phoneNum, "13800000002");
        // An 11-digit number enables the send button; the next test shows that a 10-digit one
        // keeps it disabled.
        assertTrue(send.isEnabled());
        send.performClick();
        // The countdown starts at 60 seconds and drops by one per tick, and the button stays
        // disabled meanwhile.
        idleUntil(() -> "60s重新获取".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        idleUntil(() -> "59s重新获取".equals(send.getText().toString()));
        // Cancelled once one tick has been seen; nothing later in the test needs the countdown.
        login.timer.cancel();
        // The code comes from the backend's record of the last SMS sent to that number.
        type(login, R.id.user_code, server.lastSmsCode("13800000002"));
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("13800000002", AppPreference.getUserPreference().getLoginUserPhone());
        // A phone sign-in resolves to account u2 and keeps the phone number.
        assertEquals("u2", AppPreference.getUserPreference().getUserId());
    }

    @Test
    public void harmlessMistakesAreToldWithoutSigningIn() {
        LoginActivity login = login();
        type(login, R.id.user_phoneNum, "1380000000");
        assertFalse(login.findViewById(R.id.send_code_tv).isEnabled());
        type(login, R.id.user_phoneNum, "13800000002");
        login.findViewById(R.id.login_btn).performClick();
        // The mistakes are checked in order: no code on the phone form, no user name on the
        // password form, then the agreement box unticked. None of them signs in or stores a token.
        assertEquals(login.getString(R.string.hint_code), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.change_login_tv).performClick();
        type(login, R.id.user_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_username), ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_name, "lina");
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(false);
        login.findViewById(R.id.login_btn).performClick();
        // Unlike the two toasts before it, the agreement toast is only read after the main looper
        // has run.
        ShadowLooper.idleMainLooper();
        assertEquals("请同意用户协议及隐私声明", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", AppPreference.getUserPreference().getToken());
    }

    @Test
    public void afterSignInTheProfileAliasLocationAndPushSettingsAreKept() throws Exception {
        // The location sent at sign-in follows these properties; they are cleared in finally so
        // that other tests sign in without them.
        System.setProperty("zp.location.lat", "29.87");
        System.setProperty("zp.location.lng", "121.54");
        System.setProperty("zp.location.address", "宁波市海曙区");
        try {
            signIn("zhangwei", "123456");
        } finally {
            System.clearProperty("zp.location.lat");
            System.clearProperty("zp.location.lng");
            System.clearProperty("zp.location.address");
        }
        assertEquals("张伟", AppPreference.getUserPreference().getRealName());
        assertEquals("总编辑", AppPreference.getUserPreference().getMainPosition());
        // The push alias is the user id, u1.
        assertEquals("u1", PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAlias());
        final MessagePreference push = AppPreference.getMessagePreference();
        // Push settings arrive after sign-in, so the start time is awaited before the rest are
        // read.
        idleUntil(() -> "07:00".equals(push.getPushStarttime()));
        assertEquals("23:00", push.getPushEndtime());
        assertTrue(push.getPushLiveVideo() && push.getPushLiveImage() && push.getPushUploadError()
                && push.getPushNewsShenhe() && push.getPushWeituo() && push.getPushNewsQianfa());
        final Users users = server.area(Users.class);
        idleUntil(() -> !users.locations.isEmpty());
        // The latest location report is checked, and the latitude must match 29.87 within 1e-9.
        JsonObject where = users.locations.get(users.locations.size() - 1);
        assertEquals("u1", where.get("userId").getAsString());
        assertEquals(29.87, where.get("latitude").getAsDouble(), 1e-9);
        assertEquals("宁波市海曙区", where.get("address").getAsString());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        JsonObject app = server.area(backend.Files.class).apps().get(0).getAsJsonObject();
        app.addProperty("appVersion", "10.0.0");  // newer than 2.1.0, though it sorts before it as text
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The trap records exit requests in exits, so the app's exit after the hand-off can be
        // observed without ending the test.
        ExitTrap trap = ExitTrap.install();
        try {
            final LoginActivity login = login();
            // The update dialog appears on its own when the login screen starts, once the backend
            // offers a newer version.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogDownload && ShadowDialog.getLatestDialog().isShowing());
            DialogDownload dialog = (DialogDownload) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.description_tv)).getText().toString().contains("稿件上传更稳定"));
            dialog.findViewById(R.id.dialog_sure).performClick();
            Intent install = next(login);
            // After starting the installer intent, the app asks to exit.
            idleUntil(() -> trap.exits > 0);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data URI uses a content provider authority rather than a file path.
            assertEquals("com.nbwbw.zpy.provider", install.getData().getAuthority());
            File apk = new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH + "/" + Settings.DOWNLOAD_PATH + "/download.apk");
            // The saved file must match the backend's stored package byte for byte.
            assertArrayEquals(server.store().files.get("app-10.0.0").bytes, Files.readAllBytes(apk.toPath()));
        } finally {
            trap.remove();
            // Restored so that other tests are offered no newer version.
            app.addProperty("appVersion", "2.1.0");
        }
    }

    @Test
    public void anUpdateTheServerCannotServeIsToldAndItsNotificationRemoved() throws Exception {
        JsonObject app = server.area(backend.Files.class).apps().get(0).getAsJsonObject();
        app.addProperty("appVersion", "2.2.0");
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            final LoginActivity login = login();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogDownload && ShadowDialog.getLatestDialog().isShowing());
            // The file is removed after the offer, so the download that follows fails.
            server.store().files.remove("app-2.2.0");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
            idleUntil(() -> "APP更新下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed download leaves no notification behind and starts nothing.
            assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            app.addProperty("appVersion", "2.1.0");
        }
    }

    @Test
    public void theAgreementOpensItsPage() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_xy).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        WebviewActivity web = this.<WebviewActivity>start(page).get();
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.webview);
        // The agreement link loads a fixed article page in the WebView.
        assertEquals("https://zpcloud.example/article/view/32", view.getUrl());
    }

    @Test
    public void logoutClearsTheSessionAndTwoBacksExit() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        main.findViewById(R.id.exit_login).performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The login screen starts with CLEAR_TASK, so screens opened before logout do not remain
        // beneath it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", AppPreference.getUserPreference().getToken());
        LoginActivity login = this.<LoginActivity>start(back).get();
        // After logout, the new login screen neither shows rl_all nor starts anything.
        assertFalse(shown(login.findViewById(R.id.rl_all)));
        assertNull(shadowOf(login).getNextStartedActivity());

        main = this.<MainActivity>start(signIn("lina", "123456")).get();
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast and leaves the activity running.
        main.dispatchKeyEvent(press);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        ExitTrap trap = ExitTrap.install();
        try {
            // The second press asks to exit, and the trap turns that request into the
            // SecurityException caught below.
            main.dispatchKeyEvent(press);
        } catch (SecurityException expected) {
            // the app asked to exit
        } finally {
            trap.remove();
        }
        assertEquals(1, trap.exits);
        assertTrue(main.isFinishing());
        // Exiting also clears the refresh token.
        assertEquals("", AppPreference.getUserPreference().getRefreshToken());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheListReloadsEachTime() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        final ListView list = main.findViewById(R.id.grgj_listview);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        final int rows = list.getAdapter().getCount();
        // Runs twice so that renewal also works starting from a token that was itself just
        // renewed.
        for (int i = 0; i < 2; i++) {
            final String old = AppPreference.getUserPreference().getToken();
            // The backend marks the current token expired, so the next list load must renew it
            // before reloading.
            server.store().expire(old);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.smart_refreshlayout)).autoRefresh();
            idleUntil(() -> !old.equals(AppPreference.getUserPreference().getToken()));
            assertNotEquals(old, AppPreference.getUserPreference().getToken());
            // The reload after renewal restores the original row count.
            idleUntil(() -> list.getAdapter().getCount() == rows);
        }
    }
}
