/*
 * Checks that the two clearing methods of UserPreference differ: clearUserPreference keeps the
 * token and user name but empties the refresh token, while clearAllUserPreference also empties the
 * token and user name.
 */
package net.pl.zp_cloud.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPreferenceTest {

    @Test
    public void exitKeepsTokenAndNameWhileLogoutRemovesThem() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setToken("t1");
        preference.setUserName("reporter");
        preference.setRefreshToken("r1");

        preference.clearUserPreference();
        assertEquals("t1", preference.getToken());
        assertEquals("reporter", preference.getUserName());
        assertEquals("", preference.getRefreshToken());

        // This runs after the partial clear, so the token and name it empties are the ones that
        // partial clear left in place.
        preference.clearAllUserPreference();
        assertEquals("", preference.getToken());
        assertEquals("", preference.getUserName());
    }
}
