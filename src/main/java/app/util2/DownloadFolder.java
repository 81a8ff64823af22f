/*
 * Returns the path of a fixed download folder under external storage, creating missing directories
 * first.
 */
package app.util2;

import android.os.Environment;

import java.io.File;

public class DownloadFolder {

    public static String getDownloadPath(){
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/Tyflex Downloads");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }
}
