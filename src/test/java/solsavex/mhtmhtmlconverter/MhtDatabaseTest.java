package solsavex.mhtmhtmlconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;

// The rules MhtDatabase's comments state, beside what the lists' tests already go through.
@RunWith(RobolectricTestRunner.class)
public class MhtDatabaseTest {

    MhtDatabase db = new MhtDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void aUrlHasOneRowThatOnlyAnUpdateChanges() {
        db.insertHistory("First", "https://a.example/", "1 Jan", 1, 0);
        db.insertHistory("Second", "https://a.example/", "2 Jan", 1, 1);
        assertEquals(1, db.getHistorys().size());
        assertEquals("First", db.getHistorys().get(0).getTitle());
        assertEquals("1 Jan", db.getHistorys().get(0).getDate());
        assertFalse(db.isBookmark("https://a.example/"));

        // setBookmark adds no row for an unknown url, yet answers with its argument
        assertTrue(db.setBookmark("B", "https://b.example/", 1));
        assertFalse(db.isBookmark("https://b.example/"));
        assertEquals(0, db.getAllBookmarks().size());
    }

    @Test
    public void removalsDeleteOrKeepTheRow() {
        // a row only in history is deleted, so the url can be recorded anew
        db.insertHistory("Old", "https://a.example/", "1 Jan", 1, 0);
        db.removeHistoryByUrl("https://a.example/");
        db.insertHistory("New", "https://a.example/", "2 Jan", 1, 0);
        assertEquals("New", db.getHistorys().get(0).getTitle());

        // a bookmark removed after its history is kept in neither list
        db.insertHistory("B", "https://b.example/", "1 Jan", 1, 0);
        db.setBookmark("B", "https://b.example/", 1);
        db.removeHistoryByUrl("https://b.example/");
        db.removeBookmarkByUrl("https://b.example/");
        assertEquals(1, db.getHistorys().size());
        assertEquals(0, db.getAllBookmarks().size());
    }
}
