package solsavex.mhtmhtmlconverter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import solsavex.mhtmhtmlconverter.activity.MainActivity;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

/**
 * Starts the app in its host, Robolectric (README: mvn -q test -Dtest=StartApp -Dfiles=a.mht,b.mht):
 * copies the files named in -Dfiles into the save folder, starts MainActivity, prints the rows of its
 * list and writes the screen to target/start.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File folder = Utils.getSaveFolder(RuntimeEnvironment.getApplication());
        for (String name : System.getProperty("files", "").split(",")) {
            if (!name.isEmpty()) {
                Files.copy(new File(name).toPath(), new File(folder, new File(name).getName()).toPath());
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        System.out.println("Saved files: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tvTitle)).getText() + "  " + ((TextView) row.findViewById(R.id.tvUrl)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
