/*
 * Checks both ways a picture reaches a full-screen viewer. In the first test, a comment holding an
 * img tag is added to manuscript n101 on the test backend. The manuscript is opened from the main
 * list, and the second row of its workflow log shows a drawing that, when tapped, starts the
 * picture view with that URL. In the second test, a cover picked from the library on the
 * attributes screen is fed back as an activity result, and tapping the same slot again opens the
 * scaled view with the cover's URL. Both tests end in shows, which waits until the ImageView has a
 * drawable.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;

import backend.Files;
import backend.Manuscripts;

public class PictureViewActivityTest extends AppTest {

    @Test
    public void aDrawnCommentOpensInThePictureView() throws Exception {
        // The backend's cover URL is reused so that the viewer is pointed at an image that loads,
        // which shows then waits for.
        String picture = server.area(Files.class).coverUrl();
        server.area(Manuscripts.class).comment(server.store().users.get("u3"), "n101", "<img src=\"" + picture + "\"/>");
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        final ListView list = main.findViewById(R.id.grgj_listview);
        // Waits for at least one row past the headers; positions below getHeaderViewsCount are
        // headers, not GrgjBean2 items.
        idleUntil(() -> list.getCount() > list.getHeaderViewsCount());
        // Scans every item row for n101; the click is only recorded here, and the activity it
        // started is read after the loop.
        for (int p = list.getHeaderViewsCount(); p < list.getCount(); p++) {
            if ("n101".equals(((GrgjBean2) list.getItemAtPosition(p)).getId())) {
                list.performItemClick(null, p, p);
            }
        }
        NewsDetailActivity detail = this.<NewsDetailActivity>start(shadowOf(main).getNextStartedActivityForResult().intent).get();
        final ListView log = detail.findViewById(R.id.listview_workflow);
        // Two log entries are expected, and the drawn comment is the second one, at index 1.
        idleUntil(() -> log.getAdapter().getCount() == 2);
        View drawn = log.getAdapter().getView(1, null, log).findViewById(R.id.item_graffiti_iv);
        assertEquals(View.VISIBLE, drawn.getVisibility());
        drawn.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(picture, view.getStringExtra("url"));
        shows(this.<PictureViewActivity>start(view).get().findViewById(R.id.imageview));
    }

    @Test
    public void aChosenCoverOpensInTheScaledPictureView() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        GeneralNewActivity editor = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        ((EditText) editor.findViewById(R.id.news_title_et)).setText("封面稿");
        ((RichEditor) editor.findViewById(R.id.news_edit)).onInput("<p>正文</p>");
        editor.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity2 attrs = this.<ManuscriptattributeActivity2>start(
                shadowOf(editor).getNextStartedActivityForResult().intent).get();
        attrs.findViewById(R.id.iv_upload_img_1).performClick();
        // Tapping the empty upload slot opens a popup; its library entry starts the picker and
        // expects a result.
        shadowOf(attrs.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_library).performClick();
        Intent library = shadowOf(attrs).getNextStartedActivityForResult().intent;
        String picture = server.area(Files.class).coverUrl();
        // Built from JSON with resType 1 and the cover URL, the shape returned under
        // intent_photobean_back with the PhotoResource request code.
        PhotoBean chosen = new Gson().fromJson("{\"id\":\"n999\",\"resType\":\"1\",\"resUrl\":\"" + picture + "\"}", PhotoBean.class);
        shadowOf(attrs).receiveResult(library, Settings.intent_requestCode_PhotoResource,
                new Intent().putExtra(Settings.intent_photobean_back, chosen));
        // With a cover now set, the same slot opens a viewer instead of the popup.
        attrs.findViewById(R.id.iv_upload_img_1).performClick();
        Intent view = shadowOf(attrs).getNextStartedActivity();
        assertEquals(picture, view.getStringExtra("url"));
        shows(this.<PictureScaleViewActivity>start(view).get().findViewById(R.id.imageview));
    }

    /**
     * A null drawable means the image has not arrived yet, so this idles until one is set.
     */
    private static void shows(final ImageView image) throws Exception {
        idleUntil(() -> image.getDrawable() != null);
    }
}
