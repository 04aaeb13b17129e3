/*
 * Checks that an expired token is renewed and the request retried. The test server issues a token
 * with lifetime 0, and that token and its refresh token are stored as the user's credentials. The
 * workflow screen for manuscript n105 is then opened. The screen must still fill its workflow
 * list, and the stored token, the refresh token and MyApplication's isRefreshedToken flag must all
 * have changed.
 */
package net.pl.zp_cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.PaperMediumActivity;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RefreshTokenTest extends AppTest {

    @Test
    public void expiredTokenIsRenewedAndTheScreenRetries() throws Exception {
        // A lifetime of 0 makes the token issued by this login already expired.
        server.store().setTokenLifetime(0);
        BaseBean<LoginBean> login = PLHttpFactory.getCurrentApi(ApiService.class).login("zhangwei", "123456")
                .execute().body();
        // Restored to 3600000 ms, one hour, so tokens issued on renewal stay valid for the rest of
        // the test.
        server.store().setTokenLifetime(3600000L);
        String expired = login.getData().getToken();
        AppPreference.getUserPreference().setToken(expired);
        AppPreference.getUserPreference().setRefreshToken(login.getData().getRefreshToken());

        // The flag starts true so the assertion at the end shows the renewal path cleared it.
        MyApplication.getInstance().isRefreshedToken = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperMediumActivity.class).putExtra("id", "n105");
        PaperMediumActivity screen = Robolectric.buildActivity(PaperMediumActivity.class, intent).setup().get();
        final ListView log = screen.findViewById(R.id.listview_workflow);
        // The wait ends once the workflow list's adapter has at least one row, which requires the
        // retried request to have succeeded.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.work_flow_layout).getVisibility());
        assertNotEquals(expired, AppPreference.getUserPreference().getToken());
        // Renewal must also replace the refresh token, not only the access token.
        assertNotEquals(login.getData().getRefreshToken(), AppPreference.getUserPreference().getRefreshToken());
        assertFalse(MyApplication.getInstance().isRefreshedToken);
    }
}
