/*
 * Loads the url passed as extra "url" into a WebView built in code, and each time a page finishes
 * it takes that page's final url and title, shows the title and records a history row dated now.
 * The options menu then works from those two fields. The bookmark item flips the bookmark state of
 * the url, and the save item writes the page as a web archive named after the title into the save
 * folder. Until the first onPageFinished, url and title both hold the raw extra, so a menu action
 * taken earlier uses it.
 */
package solsavex.mhtmhtmlconverter.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import solsavex.mhtmhtmlconverter.R;
import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

// loads the page given as extra "url", records it in history, bookmarks it and saves it as .mht
public class CreateMhtFileActivity extends AppCompatActivity {

    WebView webView;
    MhtDatabase dbMht;
    String url, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbMht = new MhtDatabase(this);
        url = getIntent().getStringExtra("url");
        title = url;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                url = pageUrl;
                // A page with a null or empty title takes its url as title, so the title shown and
                // the file name saved under it are not empty for a loaded page.
                title = view.getTitle() == null || view.getTitle().isEmpty() ? pageUrl : view.getTitle();
                setTitle(title);
                // The pattern gives a two-digit day, short month name, four-digit year and 24-hour
                // time, in the device's language.
                String date = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date());
                // Per MhtDatabaseTest, a url that already has a row keeps its first title and
                // date, so a reload of the same page adds no second row.
                dbMht.insertHistory(title, url, date, 1, 0);
            }
        });
        setContentView(webView);
        // The client is set before loading, so the first page's onPageFinished already reaches it.
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmarkAction:
                // The flag passed is 0 when the url is already bookmarked and 1 otherwise, and the
                // boolean that setBookmark returns picks the toast.
                boolean added = dbMht.setBookmark(title, url, dbMht.isBookmark(url) ? 0 : 1);
                Toast.makeText(this, added ? "Bookmark added" : "Bookmark removed", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.saveAction:
                // a file name can't hold "/", which a url used as title has
                File file = new File(Utils.getSaveFolder(this), title.replace('/', '_') + ".mht");
                // With autoname false the path is used as the exact file name; the callback
                // receives the saved path, or null when saving fails, and that picks the toast.
                webView.saveWebArchive(file.getPath(), false, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String path) {
                        Toast.makeText(CreateMhtFileActivity.this, path == null ? "Page not saved" : "Saved to " + path, Toast.LENGTH_LONG).show();
                    }
                });
                return true;
        }
        // Items this screen doesn't handle go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
