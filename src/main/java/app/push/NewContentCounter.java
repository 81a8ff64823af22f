package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.a1_2;
import com.onesignal.v1_2;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContentCounter implements v1_2.b0_2 {
    Context context;

    public NewContentCounter(Context context) {
        this.context = context;
    }

    // Counts new movies and series announced by push, keyed by the "vtype" field.
    @Override
    public void a(a1_2 result) {
        JSONObject data = result.d.f;
        String vtype = null;

        // getString throws when a key is absent, so a missing "id" leaves vtype null and nothing
        // is counted.
        try {
            data.getString("id");
            // vtype keeps its value even if "open" or "url" is missing afterwards.
            vtype = data.getString("vtype");
            data.getString("open");
            data.getString("url");
            Log.d("noti:", data.toString());
        }catch (JSONException exception ) {

        }
        // Constant-first equals is false for a null vtype.
        if ("movie".equals(vtype)) {


            SharedPreferences settings_movie = context.getSharedPreferences("push", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
            // An absent counter reads as 0, so the first movie push stores 1.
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
