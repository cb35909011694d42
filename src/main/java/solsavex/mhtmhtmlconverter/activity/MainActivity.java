/*
 * Serves as the start screen. The open button turns the typed text into a url and starts
 * CreateMhtFileActivity with it. The RecyclerView shows one of three lists chosen by shownList:
 * saved .mht files, history or bookmarks. showList builds a new adapter from a fresh query or
 * folder listing each time it runs, which is in onResume and after every menu item handled here,
 * including the clear actions, so changes made on other screens or by a clear show at once.
 */
package solsavex.mhtmhtmlconverter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import solsavex.mhtmhtmlconverter.R;
import solsavex.mhtmhtmlconverter.adapter.BookmarkAdapter;
import solsavex.mhtmhtmlconverter.adapter.HistoryAdapter;
import solsavex.mhtmhtmlconverter.adapter.HomeAdapter;
import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;
import solsavex.mhtmhtmlconverter.otherstuff.ModelHome;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

// the launcher: opens a typed url and lists the saved files, the history or the bookmarks
public class MainActivity extends AppCompatActivity {

    EditText editUrl;
    RecyclerView recyclerView;
    MhtDatabase dbMht;
    /**
     * Holds the id of the menu item last chosen to pick a list; any value besides the history and
     * bookmarks ids shows the saved files, which is the start state.
     */
    int shownList = R.id.filesAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbMht = new MhtDatabase(this);
        editUrl = findViewById(R.id.editUrl);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = editUrl.getText().toString().trim();
                // Text that is empty after trimming only shows a toast and starts nothing.
                if (url.length() == 0) {
                    Toast.makeText(MainActivity.this, "Please enter url", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!url.contains("://")) {
                    url = "https://" + url;
                }
                Intent intent = new Intent(MainActivity.this, CreateMhtFileActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    // back at the front, a page saved meanwhile shows
    @Override
    protected void onResume() {
        super.onResume();
        showList();
    }

    void showList() {
        switch (shownList) {
            case R.id.historyAction:
                // Each call replaces the adapter rather than updating the old one, so rows always
                // match the current database.
                recyclerView.setAdapter(new HistoryAdapter(this, dbMht.getHistorys()));
                break;
            case R.id.bookmarksAction:
                recyclerView.setAdapter(new BookmarkAdapter(this, dbMht.getAllBookmarks()));
                break;
            default:
                ArrayList<ModelHome> list = new ArrayList<>();
                // getSaveFolder creates the folder first, so there is a folder to list; files keep
                // the order listFiles returns, with no sorting.
                for (File file : Utils.getSaveFolder(this).listFiles()) {
                    // Only .mht files become rows, each with its file name as title and its full
                    // path as url, which is what MhtFileViewerActivity is later given.
                    if (file.getName().endsWith(".mht")) {
                        list.add(new ModelHome(file.getName(), file.getPath()));
                    }
                }
                recyclerView.setAdapter(new HomeAdapter(this, list));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // A clear leaves shownList as it was, so the list shown is rebuilt by showList below.
            case R.id.clearHistoryAction:
                dbMht.removeHistorys();
                break;
            case R.id.clearBookmarksAction:
                dbMht.removeBookmarks();
                break;
            case R.id.filesAction:
            case R.id.historyAction:
            case R.id.bookmarksAction:
                // The chosen item's own id becomes the list selector, and its title becomes the
                // screen title.
                shownList = item.getItemId();
                setTitle(item.getTitle());
                break;
            default:
                // Unhandled items return here without rebuilding the list.
                return super.onOptionsItemSelected(item);
        }
        showList();
        return true;
    }
}
