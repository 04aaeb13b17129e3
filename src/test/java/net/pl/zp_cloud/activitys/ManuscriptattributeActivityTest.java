/*
 * Tests the legacy attributes screen reached from an image news editor. A helper signs in, builds
 * an image manuscript with one picked photo and starts the legacy screen with the intent the
 * editor asked for. One test supplies a location fix through system properties. The teardown
 * clears those properties after every test, so a fix never carries over into the next one.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.location.LocationSelectActivity;
import net.pl.zp_cloud.views.DialogMainMenuTest;

import org.junit.After;
import org.junit.Test;

import backend.Manuscripts;

public class ManuscriptattributeActivityTest extends AppTest {

    @After
    public void noFix() {
        System.clearProperty("zp.location.lat");
        System.clearProperty("zp.location.lng");
        System.clearProperty("zp.location.address");
    }

    /** Signs zhangwei in, starts an image manuscript with one picked photo and opens the legacy attributes screen for it. */
    private ManuscriptattributeActivity attributesOf(String title, String imageName) throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("zhangwei", "123456")).get();
        ImageViewNewActivity w = this.<ImageViewNewActivity>start(newItem(main, "图片新闻")).get();
        ((EditText) w.findViewById(R.id.news_title)).setText(title);
        w.findViewById(R.id.linear_addimg).performClick();
        shadowOf(w.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        pick(w, image(w, imageName));
        w.findViewById(R.id.text_next).performClick();
        Intent asked = shadowOf(w).getNextStartedActivityForResult().intent;
        // The editor's requested intent is copied and pointed at this class explicitly, so the
        // started screen keeps the editor's extras.
        return this.<ManuscriptattributeActivity>start(new Intent(asked).setClass(w, ManuscriptattributeActivity.class)).get();
    }

    @Test
    public void theLegacyScreenTakesPriorityTheFixAndAChosenPlaceAndSubmits() throws Exception {
        System.setProperty("zp.location.lat", "29.87");
        System.setProperty("zp.location.lng", "121.55");
        System.setProperty("zp.location.address", "中山东路1号");
        ManuscriptattributeActivity a = attributesOf("旧属性稿", "a.png");
        final TextView address = (TextView) a.findViewById(R.id.text_address);
        // Idling the main looper lets the location fix arrive before the address text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("中山东路1号", address.getText().toString());

        ((ListView) a.findViewById(R.id.list_attribute)).performItemClick(null, 0, 0);
        // The permission is granted before the address tap that opens the place picker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        address.performClick();
        LocationSelectActivity place = open(a);
        ((EditText) place.findViewById(R.id.location_address)).setText("天一广场");
        place.findViewById(R.id.text_sure).performClick();
        reply(a, place);
        assertEquals("天一广场", address.getText().toString());
        a.findViewById(R.id.upload_submit_btn_tv).performClick();
        assertEquals(101, shadowOf(a).getResultCode());

        // Looks the uploaded document up by title through another test class's helper.
        Manuscripts.Doc d = DialogMainMenuTest.uploaded(a, "旧属性稿");
        assertEquals(2, d.flowStatus);
        assertEquals(1, d.priority);
        assertEquals("天一广场", d.location);
        assertEquals(1, d.publishType);
        assertEquals(1, d.extAttrs.photoInfo.size());
    }

    @Test
    public void savedWithoutATapItKeepsThePriorityShownSelected() throws Exception {
        ManuscriptattributeActivity a = attributesOf("默认时效稿", "b.png");
        a.findViewById(R.id.upload_save_btn_tv).performClick();
        // With no tap on the attribute list, the preselected priority is sent, and the server
        // stores it as 2.
        assertEquals(2, DialogMainMenuTest.uploaded(a, "默认时效稿").priority);
    }
}
