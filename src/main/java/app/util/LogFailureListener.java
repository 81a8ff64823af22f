/*
 * Implements the Play services task failure callback by writing the exception as a warning log
 * entry, using the tag and message given at construction.
 */
package app.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public class LogFailureListener implements OnFailureListener {

    private String tag;
    private String message;

    public LogFailureListener(@NonNull String tag, @NonNull String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override public void onFailure(@NonNull Exception e) {
        Log.w(tag, message, e);
    }
}
