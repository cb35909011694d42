package solsavex.mhtmhtmlconverter.otherstuff;

/**
 * Holds one saved .mht file: its file name as title and its path as url.
 */
public class ModelHome {

    String title;
    String url;

    public ModelHome(String title, String url) {
        this.title = title;
        this.url = url;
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

    public void setUrl(String url) {
        this.url = url;
    }
}
