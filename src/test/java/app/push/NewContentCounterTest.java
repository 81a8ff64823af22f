/*
 * Checks how pushes reach the new-content counter by calling the push SDK's own receive path
 * through reflection, and also checks that the SDK's in-app message controller can be built.
 * `push` builds the additional data, and `receive` wraps it in the bundle layout the SDK reads.
 * The counter's total is then read back from the "push" shared preferences.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class NewContentCounterTest {

    /** Delivers a push with this additional data the way the push SDK does, to the handler the app registered. */
    private static void receive(JSONObject data) throws Exception {
        // Each delivery gets a fresh "i" value from System.nanoTime, so no two pushes in one test
        // carry the same one.
        JSONObject custom = new JSONObject().put("i", "n-" + System.nanoTime()).put("a", data);
        // The "custom" entry holds the nested object as a JSON string, not as an object.
        JSONObject bundle = new JSONObject().put("custom", custom.toString()).put("alert", "Novo conteúdo");
        // The method is not public and is static, so it is made accessible and invoked with a null
        // receiver.
        Method deliver = OneSignal.class.getDeclaredMethod("handleNotificationReceived", JSONArray.class, boolean.class, boolean.class);
        deliver.setAccessible(true);
        deliver.invoke(null, new JSONArray().put(bundle), false, false);
    }

    private static JSONObject push(String id, String vtype) throws Exception {
        JSONObject data = new JSONObject().put("vtype", vtype).put("open", "details").put("url", "");
        // With a null id the "id" key is left out entirely rather than set to null.
        return id == null ? data : data.put("id", id);
    }

    @Test
    public void thePushSdksInAppMessagesFindTheSupportClassesTheyName() throws Exception {
        // At start the SDK's cache cleaner thread makes this controller; it needs android.support's fragments.
        Method controller = OneSignal.class.getDeclaredMethod("getInAppMessageController");
        controller.setAccessible(true);
        assertNotNull(controller.invoke(null));
    }

    @Test
    public void thePushSdkHandsPushesToTheCounterWhichSkipsThoseWithoutId() throws Exception {
        receive(push("7", "movie"));
        // Only the first push has an id, so the expected count is 1 and not 2.
        receive(push(null, "movie"));
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE);
        assertEquals(1, push.getInt("newMovies", 0));
    }
}
