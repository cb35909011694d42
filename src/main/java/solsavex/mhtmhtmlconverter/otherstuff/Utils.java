package solsavex.mhtmhtmlconverter.otherstuff;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

public class Utils {

    // screen width in pixels
    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    // the folder pages are saved to and listed from; res/xml/provider_paths.xml shares it
    public static File getSaveFolder(Context context) {
        File folder = new File(context.getFilesDir(), "mht");
        folder.mkdirs();
        return folder;
    }
}
