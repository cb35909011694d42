/*
 * Robolectric tests drive MainActivity through its real views. Each test fills the save folder or
 * the database, picks a list through the options menu, then taps rows, opens a row's popup menu,
 * answers the rename or confirm dialog and checks toasts, started intents, the database and the
 * rows shown. The helpers share an order: list() idles the main looper before reading, so the
 * refreshed adapter is laid out, and more() must come before rename() or confirm(), which act on
 * the latest dialog it opened.
 */
package solsavex.mhtmhtmlconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import solsavex.mhtmhtmlconverter.activity.CreateMhtFileActivity;
import solsavex.mhtmhtmlconverter.activity.MainActivity;
import solsavex.mhtmhtmlconverter.activity.MhtFileViewerActivity;
import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

// The lists of the start screen and what their rows do, through MainActivity as the app joins it.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the files list is already
     * built before each test begins.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    /**
     * The tests rely on this second MhtDatabase, built on the activity, reading and writing the
     * same data as the activity's own dbMht.
     */
    MhtDatabase db = new MhtDatabase(activity);

    RecyclerView list() {
        // Idling runs pending main-thread work, such as the layout after a new adapter, before
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    String rowText(int position, int id) {
        // Only rows already laid out have a view holder, which holds for the first few positions
        // these tests use.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    void tapRow(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // more-menu of a row: its more view is ivMore, or imView in history
    void more(int position, int moreId, int action) {
        // Taps the row's more view, then calls the listener of the popup it opened with the chosen
        // item, the same path a tap on that item takes.
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(moreId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    void confirm() {
        // Presses the dialog's positive button, then idles so the list rebuilt after the action is
        // laid out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void rename(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editName)).setText(name);
        // The rename dialog's editName field gets the text and txtRename is pressed, so this
        // follows a more() call with the rename item.
        dialog.findViewById(R.id.txtRename).performClick();
    }

    Intent chosen() {
        // Sharing goes through a chooser, so the intent actually shared is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void assertStarted(Class<?> activityClass, String url) {
        // getNextStartedActivity takes each started intent off the queue once, so starts are
        // checked one by one in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    void show(int menuId) {
        // clickMenuItem runs onOptionsItemSelected, so the list changes and clears happen as they
        // would from the menu.
        shadowOf(activity).clickMenuItem(menuId);
    }

    @Test
    public void urlFieldOpensThePage() {
        activity.findViewById(R.id.btnOpen).performClick();
        assertEquals("Please enter url", ShadowToast.getTextOfLatestToast());
        // With an empty field no activity is started at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((TextView) activity.findViewById(R.id.editUrl)).setText("example.com");
        activity.findViewById(R.id.btnOpen).performClick();
        assertStarted(CreateMhtFileActivity.class, "https://example.com");
    }

    @Test
    public void savedFilesOpenRenameShareDelete() throws Exception {
        File file = new File(Utils.getSaveFolder(activity), "page.mht");
        assertTrue(file.createNewFile());
        // The file is made after the list was built; pausing and resuming runs onResume, which
        // lists it.
        controller.pause().resume();
        // The row shows the file name without its .mht ending.
        assertEquals("page", rowText(0, R.id.tvTitle));

        tapRow(0);
        assertStarted(MhtFileViewerActivity.class, file.getPath());

        more(0, R.id.ivMore, R.id.renameAction);
        // An empty name is refused with a toast, and the same flow then accepts a real name.
        rename("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        rename("renamed");
        File renamed = new File(file.getParent(), "renamed.mht");
        assertTrue(renamed.exists() && !file.exists());
        assertEquals("renamed", rowText(0, R.id.tvTitle));

        more(0, R.id.ivMore, R.id.shareAction);
        Intent shared = chosen();
        assertEquals("text/html", shared.getType());
        // The shared uri names the file through the app's provider under the mht path, not by its
        // file path.
        assertEquals(Uri.parse("content://solsavex.mhtmhtmlconverter.provider/mht/renamed.mht"), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        more(0, R.id.ivMore, R.id.deleteAction);
        confirm();
        assertFalse(renamed.exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void aMissingFileIsNeitherRenamedNorDeleted() throws Exception {
        File file = new File(Utils.getSaveFolder(activity), "gone.mht");
        assertTrue(file.createNewFile());
        controller.pause().resume();
        // The file is removed after its row exists, so rename and delete act on a row whose file
        // is gone.
        assertTrue(file.delete());
        more(0, R.id.ivMore, R.id.renameAction);
        rename("renamed");
        assertEquals("Opss.. file not renamed.", ShadowToast.getTextOfLatestToast());
        // The failed rename leaves the row's title as it was.
        assertEquals("gone", rowText(0, R.id.tvTitle));
        more(0, R.id.ivMore, R.id.deleteAction);
        confirm();
        assertEquals("This file is not exist.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyOpenRenameShareDeleteClear() {
        // Kept is both in history and bookmarked, and rows come in insertion order, so position 0
        // is "1 Jan".
        db.insertHistory("Kept", "https://kept.example/", "1 Jan", 1, 0);
        db.setBookmark("Kept", "https://kept.example/", 1);
        db.insertHistory("Other", "https://other.example/", "2 Jan", 1, 0);
        show(R.id.historyAction);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("1 Jan", rowText(0, R.id.tvDate));

        tapRow(1);
        assertStarted(CreateMhtFileActivity.class, "https://other.example/");

        // History rows open their menu from imView, not ivMore.
        more(1, R.id.imView, R.id.renameAction);
        rename("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        rename("Renamed");
        assertEquals("Renamed", db.getHistorys().get(1).getTitle());
        assertEquals("Renamed", rowText(1, R.id.tvTitle));

        more(1, R.id.imView, R.id.shareAction);
        Intent shared = chosen();
        // A history row shares its url as plain text, not as a file.
        assertEquals("text/plain", shared.getType());
        assertEquals("https://other.example/", shared.getStringExtra(Intent.EXTRA_TEXT));

        // deleting a bookmarked page from history keeps its bookmark
        more(0, R.id.imView, R.id.deleteAction);
        confirm();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, db.getHistorys().size());
        assertEquals("https://kept.example/", db.getAllBookmarks().get(0).getUrl());

        db.insertHistory("Third", "https://third.example/", "3 Jan", 1, 0);
        // Clearing history through the menu empties the list while the bookmark row survives.
        show(R.id.clearHistoryAction);
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(1, db.getAllBookmarks().size());
    }

    @Test
    public void bookmarksOpenRenameShareDeleteClear() {
        db.insertHistory("One", "https://one.example/", "1 Jan", 1, 0);
        db.insertHistory("Two", "https://two.example/", "2 Jan", 1, 0);
        // Each bookmark is set after its history row, since MhtDatabaseTest shows setBookmark adds
        // no row for an unknown url.
        db.setBookmark("One", "https://one.example/", 1);
        db.setBookmark("Two", "https://two.example/", 1);
        show(R.id.bookmarksAction);
        assertEquals(2, list().getAdapter().getItemCount());

        tapRow(0);
        assertStarted(CreateMhtFileActivity.class, "https://one.example/");

        more(0, R.id.ivMore, R.id.renameAction);
        rename("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        rename("First");
        assertEquals("First", db.getAllBookmarks().get(0).getTitle());

        more(0, R.id.ivMore, R.id.shareAction);
        assertEquals("https://one.example/", chosen().getStringExtra(Intent.EXTRA_TEXT));

        // a bookmark deleted or cleared stays in history
        more(0, R.id.ivMore, R.id.deleteAction);
        confirm();
        assertEquals(1, list().getAdapter().getItemCount());
        assertFalse(db.isBookmark("https://one.example/"));

        // Clearing bookmarks empties this list, yet both history rows remain.
        show(R.id.clearBookmarksAction);
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(2, db.getHistorys().size());
    }
}
