/*
 * Shows a saved .mht file: the path comes as extra "url", its file name becomes the title, and the
 * WebView, allowed to read files, loads it as a file url.
 */
package solsavex.mhtmhtmlconverter.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

// shows a saved .mht file, whose path comes as extra "url"
public class MhtFileViewerActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("url");
        setTitle(new File(path).getName());
        webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        webView.loadUrl("file://" + path);
    }
}
