/*
 * Robolectric tests for the page screen and the viewer, with the WebView replaced by
 * ArchivingWebView so saving writes a real empty file. openPage starts CreateMhtFileActivity with
 * URL, checks the load was asked for, then calls onPageFinished by hand, since the WebView here
 * only records the load; that call records history and sets the title, so menu actions are taken
 * after it. The tests then read the database, the toasts and the save folder, and start
 * MainActivity or MhtFileViewerActivity to see the result there.
 */
package solsavex.mhtmhtmlconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;

import solsavex.mhtmhtmlconverter.activity.CreateMhtFileActivity;
import solsavex.mhtmhtmlconverter.activity.MainActivity;
import solsavex.mhtmhtmlconverter.activity.MhtFileViewerActivity;
import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;
import solsavex.mhtmhtmlconverter.otherstuff.ModelWeb;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

// A page opened, recorded, bookmarked and saved, and a saved file shown again.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageTest.ArchivingWebView.class)
public class PageTest {

    /**
     * The url holds slashes, so the save test sees them replaced in the file name.
     */
    static final String URL = "https://example.com/page";

    // Robolectric's WebView has no saveWebArchive: this one writes an empty file where asked
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) throws IOException {
            // createNewFile answers false when the file already exists, and then the callback gets
            // null, as a failed save does.
            callback.onReceiveValue(new File(basename).createNewFile() ? basename : null);
        }
    }

    /**
     * Built on the application, this reads the same data the activities write.
     */
    MhtDatabase db = new MhtDatabase(RuntimeEnvironment.getApplication());

    static WebView webView(android.app.Activity activity) {
        // The page and viewer screens set the WebView itself as content, so it is the first child
        // of the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // opens the page as a history or bookmark tap does, and lets it load
    CreateMhtFileActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMhtFileActivity.class).putExtra("url", URL);
        CreateMhtFileActivity page = Robolectric.buildActivity(CreateMhtFileActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf(webView(page)).getLastLoadedUrl());
        // The WebView gives no title here, so the activity falls back to the url as title.
        shadowOf(webView(page)).getWebViewClient().onPageFinished(webView(page), URL);
        return page;
    }

    @Test
    public void loadedPageIsRecordedInHistory() {
        openPage();
        ModelWeb row = db.getHistorys().get(0);
        assertEquals(URL, row.getUrl());
        assertEquals(URL, row.getTitle());
        // A page just recorded is not bookmarked.
        assertEquals(0, row.getBookmark());
        assertEquals(1, db.getHistorys().size());

        // a bookmarked page visited again after history is cleared shows in history again
        db.setBookmark(URL, URL, 1);
        db.removeHistorys();
        openPage();
        assertEquals(1, db.getHistorys().size());
    }

    @Test
    public void bookmarkActionToggles() {
        CreateMhtFileActivity page = openPage();
        // The first click bookmarks the url, the second one removes it, each with its toast.
        shadowOf(page).clickMenuItem(R.id.bookmarkAction);
        assertTrue(db.isBookmark(URL));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        shadowOf(page).clickMenuItem(R.id.bookmarkAction);
        assertFalse(db.isBookmark(URL));
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveActionWritesMhtThatTheStartLists() {
        CreateMhtFileActivity page = openPage();
        shadowOf(page).clickMenuItem(R.id.saveAction);
        // The title URL gives this file name once each "/" is turned into "_".
        File file = new File(Utils.getSaveFolder(page), "https:__example.com_page.mht");
        assertTrue(file.exists());
        assertEquals("Saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());

        // A MainActivity started afterwards lists the saved file, showing its name without .mht.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("https:__example.com_page", title.getText().toString());
    }

    @Test
    public void viewerShowsTheSavedFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MhtFileViewerActivity.class).putExtra("url", "/data/mht/page.mht");
        MhtFileViewerActivity viewer = Robolectric.buildActivity(MhtFileViewerActivity.class, intent).setup().get();
        // The viewer turns the given path into a file url for the WebView.
        assertEquals("file:///data/mht/page.mht", shadowOf(webView(viewer)).getLastLoadedUrl());
    }
}
