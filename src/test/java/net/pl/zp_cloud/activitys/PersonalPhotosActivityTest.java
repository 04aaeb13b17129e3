/*
 * Drives the library picker twice from a new general-news editor and checks what ends up in its
 * rich text. The first pass opens the folder list. It shows that one refresh empties the list and
 * the next restores both folders. It then enters a folder, previews a photo, selects it and hands
 * the result back one screen at a time with reply, until the editor holds an img tag for that
 * photo. The second pass searches for a keyword, ticks the single video hit and checks that the
 * editor's HTML ends with a video tag. Every list read goes through rows, which idles until the
 * adapter count matches.
 */
package net.pl.zp_cloud.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import net.pl.zp_cloud.AppTest;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PersonScBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PersonalPhotosActivityTest extends AppTest {

    /**
     * Waits until the list under folder_listview reports exactly count rows, then returns it. The
     * folder screen and the photo screen both use that view id, so one helper serves both.
     */
    private static ListView rows(final android.app.Activity a, final int count) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.folder_listview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    @Test
    public void aLibraryPhotoIsPreviewedAndChosenAndAFoundVideoIsPickedIntoTheText() throws Exception {
        MainActivity main = this.<MainActivity>start(signIn("lina", "123456")).get();
        GeneralNewActivity w = this.<GeneralNewActivity>start(newItem(main, "普通新闻")).get();
        RichEditor editor = (RichEditor) w.findViewById(R.id.news_edit);

        w.findViewById(R.id.pick_fromLibrary_layout).performClick();
        PersonalPhotosActivity folders = open(w);
        ListView list = rows(folders, 2);
        assertEquals("我的图片", ((PersonScBean) list.getAdapter().getItem(0)).getFolderName());
        // From here a refresh comes back with nothing: the list drops to zero rows, and only the
        // refresh after that brings both folders back.
        gateway(ApiConstant.GET_PERSONAL_SCKU);
        refresh(folders.findViewById(R.id.smart_refreshlayout));
        rows(folders, 0);
        // Lets pending work finish, so the zero count is checked after the failed load has fully
        // landed.
        settle();
        assertEquals(0, list.getCount());
        refresh(folders.findViewById(R.id.smart_refreshlayout));
        rows(folders, 2);
        // The photo list's first load is set to fail the same way; the explicit refresh after it
        // has landed is what fills the two rows.
        gateway(ApiConstant.GET_PERSONAL_RESOURCELIST);
        list.performItemClick(null, 0, 0);
        PersonalPhotosListActivity photos = open(folders);
        landed(photos.findViewById(R.id.folder_listview));
        settle();
        refresh(photos.findViewById(R.id.smart_refreshlayout));
        list = rows(photos, 2);
        // Kept so that the expected img src can be built from its resUrl once the selection has
        // come back.
        PhotoBean photo = (PhotoBean) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        PhotoActivity preview = open(photos);
        preview.findViewById(R.id.seclect_iv).performClick();
        // Results travel back innermost first: preview to photo list, photo list to folders,
        // folders to editor. The editor sees the photo only after the last hop.
        reply(photos, preview);
        reply(folders, photos);
        reply(w, folders);
        // The alt text numbers the inserted media, so this first insert is image_1 and the later
        // video becomes video_2.
        assertEquals("<img src=\"" + photo.getResUrl() + "\" alt=\"image_1\" style=\"max-width:100%\"/>", editor.getHtml());

        w.findViewById(R.id.pick_fromLibrary_layout).performClick();
        folders = open(w);
        rows(folders, 2);
        folders.findViewById(R.id.search_layout).performClick();
        SearchActivity search = open(folders);
        EditText keyword = (EditText) search.findViewById(R.id.search_edittext);
        keyword.setText("老街");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PersonalPhotosListActivity found = open(search);
        list = rows(found, 1);
        assertEquals("老街.mp4", ((PhotoBean) list.getAdapter().getItem(0)).getOriFileName());
        // The tick box lives inside the row view, so a row is built from the adapter in order to
        // click it; finish_seclect then returns the ticked items.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_seclected).performClick();
        found.findViewById(R.id.finish_seclect).performClick();
        reply(search, found);
        reply(folders, search);
        reply(w, folders);
        // endsWith is used because the earlier img stays at the front of the HTML. The full HTML
        // is passed as the failure message.
        assertTrue(editor.getHtml(), editor.getHtml().endsWith("<video controls=\"controls\" alt=\"video_2\" poster=\"https://img.example/street.jpg\""
                + " paicent-data-id=\"n503\"><source src=\"https://video.example/street.mp4\"/></video>"));
    }
}
