/*
 * Counts pushed announcements of new movies and series: OneSignal calls notificationReceived for
 * each received notification, and its extra JSON data chooses which counter in the private "push"
 * preferences goes up by one.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContentCounter implements OneSignal.NotificationReceivedHandler {
    Context context;

    public NewContentCounter(Context context) {
        this.context = context;
    }

    // Counts new movies and series announced by push, keyed by the "vtype" field.
    @Override
    public void notificationReceived(OSNotification result) {
        JSONObject data = result.payload.additionalData;
        String vtype = null;

        try {
            // The reads run in order, so if "id" is missing the exception skips the rest, vtype
            // stays null and no counter changes; a missing "open" or "url" comes after vtype is
            // set and leaves it in place.
            data.getString("id");
            vtype = data.getString("vtype");
            data.getString("open");
            data.getString("url");
            Log.d("noti:", data.toString());
        }catch (JSONException exception ) {

        }
        if ("movie".equals(vtype)) {


            SharedPreferences settings_movie = context.getSharedPreferences("push", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
            // A counter that has never been stored reads as 0, so the first movie push stores 1;
            // apply writes it in the background.
            editor.putInt("newMovies", settings_movie.getInt("newMovies", 0) + 1);
            editor.apply();
        } else if ("tvseries".equals(vtype)) {

            SharedPreferences settings_tvseries = context.getSharedPreferences("push", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
            editor.putInt("newTvseries", settings_tvseries.getInt("newTvseries", 0) + 1);
            editor.apply();
        }
    }
}
