/*
 * Wraps one Context and shows every message as a toast. show, showInfo and showSuccess use the
 * short duration and showError the long one, so errors stay on screen longer.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows user messages as toasts, so any context works, the application context included.
 */
public class MessageDialog {
    private Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showInfo(String message) {
        show(message);
    }

    public void showSuccess(String message) {
        show(message);
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
