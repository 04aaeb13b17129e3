/*
 * Robolectric tests of the login screen. One test signs a seeded user in and checks the home
 * screen's drawer header for that user's name and position. The other enters only a user name,
 * ticks the agreement box and taps login, then checks for the password hint toast, that no
 * activity was started and that no token was stored.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void seededUserSignsInAndTheDrawerShowsWhoHeIs() throws Exception {
        Intent next = signIn("lina", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = this.<MainActivity>start(next).get();
        assertEquals("李娜", ((TextView) main.findViewById(R.id.main_userName)).getText().toString());
        assertEquals("文字记者", ((TextView) main.findViewById(R.id.main_userPosition)).getText().toString());
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutACall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.change_login_tv).performClick();
        ((EditText) login.findViewById(R.id.user_name)).setText("lina");
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        // Idling the main looper lets a posted toast appear before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.hint_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty token shows that nothing from a login response was saved.
        assertEquals("", AppPreference.getUserPreference().getToken());
    }
}
