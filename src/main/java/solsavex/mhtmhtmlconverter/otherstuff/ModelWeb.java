/*
 * Holds one mhtfile row as MhtDatabase reads it, with both flags kept as ints. The title is the
 * only field with a setter, and history has no getter.
 */
package solsavex.mhtmhtmlconverter.otherstuff;

public class ModelWeb {

    String title;
    String url;
    String date;
    int bookmark, history;

    public ModelWeb(String title, String url, int bookmark, int history, String date) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
        this.history = history;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }


    public String getDate() {
        return date;
    }

    public int getBookmark() {
        return bookmark;
    }
}
