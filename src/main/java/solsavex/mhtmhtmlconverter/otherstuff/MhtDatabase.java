/*
 * Keeps visited and bookmarked pages in one table, mhtfile, where each row holds a url, a title, a
 * date string and two integer flags, history and bookmark, which are read as 1 for set and 0 for
 * clear. insertHistory creates a row or re-flags an existing one. The history removals keep
 * bookmarked rows and clear their history flag, and delete the rest. The bookmark methods only
 * change rows that already exist, so setBookmark has nothing to update until insertHistory has
 * stored that url. Reads turn rows into ModelWeb objects, and each method opens the writable
 * database itself, sharing no other state.
 */
package solsavex.mhtmhtmlconverter.otherstuff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class MhtDatabase extends SQLiteAssetHelper {

    Context context;
    /**
     * SQLiteAssetHelper opens dbmht.db by this name and version; no statement in this class
     * creates the table or its columns.
     */
    private static final String DATABASE = "dbmht.db";
    private static final int VERSION = 1;
    public static final String TABLE = "mhtfile";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARKS = "bookmark";
    private static final String HISTORY = "history";
    private static final String DATES = "dates";

    public MhtDatabase(Context context) {
        super(context, DATABASE, null, VERSION);

        this.context = context;
    }


    /**
     * Reads every row and filters in Java rather than in the query. Rows whose history is not 1,
     * such as bookmark-only rows, are skipped, and no ordering is requested.
     */
    public ArrayList<ModelWeb> getHistorys() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE, new String[]{TITLE, URL, BOOKMARKS, HISTORY, DATES}, null, null, null, null, null);

        ArrayList<ModelWeb> models = new ArrayList<>();
        while (c.moveToNext()) {
            int titleIndex = c.getColumnIndex(TITLE);
            int urlIndex = c.getColumnIndex(URL);
            int bookmarkIndex = c.getColumnIndex(BOOKMARKS);
            int historyIndex = c.getColumnIndex(HISTORY);
            int dateIndex = c.getColumnIndex(DATES);

            String title = c.getString(titleIndex);
            String url = c.getString(urlIndex);
            int bookmark = c.getInt(bookmarkIndex);
            int history = c.getInt(historyIndex);
            String date = c.getString(dateIndex);

            if (history == 1) {
                ModelWeb modelWeb = new ModelWeb(title, url, bookmark, history, date);
                models.add(modelWeb);
            }
        }
        c.close();

        return models;
    }

    /**
     * Any number of matching rows, even several, sends the call down the update path.
     */
    public void insertHistory(String title, String url, String date, int history, int bookmark) {
        boolean alreadyExist = false;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(TABLE, new String[]{TITLE, URL, BOOKMARKS, HISTORY, DATES}, URL + "=?", new String[]{String.valueOf(url)}, null, null, null, null);

        while (c.moveToNext()) {
            alreadyExist = true;
        }
        c.close();

        // If a row for the url already exists only its history flag is set, so a page kept as a
        // bookmark shows in history again; its title, date and bookmark are not refreshed.
        if (alreadyExist) {
            ContentValues values = new ContentValues();
            values.put(HISTORY, history);
            // The passed history value is written as given, so a caller passing 0 here would hide
            // an existing row from getHistorys instead of adding it.
            db.update(TABLE, values, URL + " = ?", new String[]{url});
        } else {
            ContentValues values = new ContentValues();
            values.put(TITLE, title);
            values.put(URL, url);
            values.put(BOOKMARKS, bookmark);
            values.put(HISTORY, history);
            values.put(DATES, date);
            db.insert(TABLE, null, values);
        }
    }

    // delete all histories
    public void removeHistorys() {

        SQLiteDatabase db = getWritableDatabase();

        // Each visited row runs a statement over the whole table rather than over that row. A
        // bookmarked row clears history on every bookmarked row, and an unbookmarked row deletes
        // every row with bookmark 0. For rows A (bookmark 1) and B (bookmark 0), only A remains,
        // with history 0.
        Cursor cursor = db.query(TABLE, new String[]{HISTORY, BOOKMARKS}, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            int bookmarkIndex = cursor.getColumnIndex(BOOKMARKS);
            int bookmark = cursor.getInt(bookmarkIndex);

            if (bookmark == 1) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(HISTORY, 0);

                db.update(TABLE, contentValues, BOOKMARKS + " = ?", new String[]{String.valueOf(1)});
            } else {
                db.delete(TABLE, BOOKMARKS + " = ?", new String[]{String.valueOf(0)});
            }

        }
        cursor.close();

    }

    // delete single histories
    public void removeHistoryByUrl(String url) {

        // getting the database
        SQLiteDatabase db = getWritableDatabase();

        // The same rule as removeHistorys, limited to one url: a bookmarked row survives with
        // history 0, anything else is deleted. With no matching row, nothing changes.
        Cursor cursor = db.query(TABLE, new String[]{URL, BOOKMARKS, HISTORY}, URL + " = ?", new String[]{String.valueOf(url)}, null, null, null, null);

        // now looping over the rows with this url
        while (cursor.moveToNext()) {
            int bookmarkIndex = cursor.getColumnIndex(BOOKMARKS);
            int bookmark = cursor.getInt(bookmarkIndex);

            if (bookmark == 1) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(HISTORY, 0);

                db.update(TABLE, contentValues, URL + " = ?", new String[]{String.valueOf(url)});

            } else {
                db.delete(TABLE, URL + " = ?", new String[]{String.valueOf(url)});
            }
        }
        cursor.close();
    }

    // select all bookmarks
    public ArrayList<ModelWeb> getAllBookmarks() {
        SQLiteDatabase db = getWritableDatabase();

        // Filters on bookmark in SQL, so rows are returned whatever their history flag is.
        Cursor cursor = db.query(TABLE, new String[]{TITLE, URL, BOOKMARKS, HISTORY, DATES}, BOOKMARKS + "=?",
                new String[]{String.valueOf(1)}, null, null, null, null);

        ArrayList<ModelWeb> models = new ArrayList<>();
        while (cursor.moveToNext()) {
            int titleIndex = cursor.getColumnIndex(TITLE);
            int urlIndex = cursor.getColumnIndex(URL);
            int bookmarkIndex = cursor.getColumnIndex(BOOKMARKS);
            int historyIndex = cursor.getColumnIndex(HISTORY);
            int dateIndex = cursor.getColumnIndex(DATES);

            String title = cursor.getString(titleIndex);
            String url = cursor.getString(urlIndex);
            int bookmark = cursor.getInt(bookmarkIndex);
            int history = cursor.getInt(historyIndex);
            String date = cursor.getString(dateIndex);

            ModelWeb modelWeb = new ModelWeb(title, url, bookmark, history, date);
            models.add(modelWeb);

        }
        cursor.close();

        return models;

    }

    // update title and bookmark state of an existing url
    public boolean setBookmark(String title, String url, int bookmark) {

        // getting the database
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE, title);
        values.put(BOOKMARKS, bookmark);

        // Touches every row with this url. If there is none, nothing is written and no row is
        // created.
        db.update(TABLE, values, URL + " =? ", new String[]{"" + url});

        // The result mirrors the argument, not the update. For example, setBookmark(t, u, 1)
        // returns true even when no row has url u.
        return bookmark == 1;
    }

    public void removeBookmarkByUrl(String url) {
        SQLiteDatabase db = getWritableDatabase();

        // Only the bookmark flag is cleared and the row is never deleted. A row whose history is
        // already 0 therefore stays in the table but appears in neither getHistorys nor
        // getAllBookmarks.
        Cursor cursor = db.query(TABLE, new String[]{URL, BOOKMARKS}, URL + " = ?", new String[]{String.valueOf(url)}, null, null, null, null);

        // now looping over the rows with this url
        while (cursor.moveToNext()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(BOOKMARKS, 0);


            db.update(TABLE, contentValues, URL + " = ?", new String[]{String.valueOf(url)});
        }
        cursor.close();

    }

    // delete all Bookmarks
    public void removeBookmarks() {
        SQLiteDatabase db = getWritableDatabase();

        // Each iteration clears the bookmark flag on every bookmarked row, so the first pass does
        // all the work. History flags are untouched and no row is deleted.
        Cursor cursor = db.query(TABLE, new String[]{BOOKMARKS},
                BOOKMARKS + " = ?",
                new String[]{String.valueOf(1)}, null, null, null, null);

        while (cursor.moveToNext()) {

            ContentValues contentValues = new ContentValues();
            contentValues.put(BOOKMARKS, 0);

            db.update(TABLE, contentValues, BOOKMARKS + " = ?", new String[]{String.valueOf(1)});

        }
        cursor.close();
    }

    /**
     * Returns true when at least one row with this url has bookmark exactly 1, and false when no
     * row matches.
     */
    public boolean isBookmark(String url) {
        boolean isBookmarked = false;

        // getting the database
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE, new String[]{URL, BOOKMARKS}, URL + "=?", new String[]{String.valueOf(url)}, null, null, null, null);

        while (cursor.moveToNext()) {
            int bookmark = cursor.getInt(cursor.getColumnIndex(BOOKMARKS));

            if (bookmark == 1) {
                isBookmarked = true;
            }
        }
        cursor.close();

        return isBookmarked;
    }


    // update title
    public void updateTitle(String title, String url) {
        // Renames every row stored under this url; an unknown url changes nothing.
        SQLiteDatabase db = getWritableDatabase();
        String selection = URL + " = ?";
        String[] selectionArgs = {url};

        // new title to update
        ContentValues values = new ContentValues();
        values.put(TITLE, title);

        db.update(TABLE, values, selection, selectionArgs);

    }
}
