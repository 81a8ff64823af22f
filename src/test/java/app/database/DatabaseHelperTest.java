/*
 * Round-trips models through DatabaseHelper on the Robolectric application. Each model is parsed
 * by Gson from JSON, inserted, read back, and compared field by field through reflection.
 * valuesFor gives each key of a config section its own value, so a mixed-up or dropped column
 * shows as a mismatch. assertStored compares the declared fields of the stored and the read model,
 * skipping the names it is given.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.network.model.ActiveStatus;
import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.UserModel;
import com.tx.plusbr.network.model.config.AdsConfig;
import com.tx.plusbr.network.model.config.AppConfig;
import com.tx.plusbr.network.model.config.Configuration;
import com.tx.plusbr.network.model.config.PaymentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Models parsed by Gson from the server's keys come back from DatabaseHelper as they went in (save
 * the fields it keeps no column for or does not read back).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Gson gson = new Gson();
    /**
     * JUnit builds a new instance for each test, so each test gets its own helper on that test's
     * application.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void configurationComesBackWithEveryStoredSetting() throws Exception {
        JsonObject json = new JsonObject();
        // Each section gets a distinct value per key, so a column swapped or dropped on the way
        // shows as a mismatch.
        json.add("app_config", valuesFor(AppConfig.class));
        json.add("ads_config", valuesFor(AdsConfig.class));
        json.add("payment_config", valuesFor(PaymentConfig.class));
        Configuration sent = gson.fromJson(json, Configuration.class);
        // The JSON built here holds only the three nested sections, so the id is set by hand.
        sent.setId(1);
        db.insertConfiguration(sent);
        Configuration read = db.getConfiguration();
        // No column holds libra_publish_id.
        assertStored(sent.getAppConfig(), read.getAppConfig(), "libraPublishId");
        assertStored(sent.getAdsConfig(), read.getAdsConfig());
        // Of the payment settings only the text is kept; the gateway flags are not stored.
        assertEquals("payment_text_displays", read.getPaymentConfig().getPaymentTextDisplays());
    }

    @Test
    public void userProfileAndPlanComeBackAsParsed() throws Exception {
        // Every key is given except data and password_available, which stay null and false.
        UserModel user = gson.fromJson("{\"status\":\"success\",\"message\":\"ok\",\"user_id\":\"42\",\"name\":\"Ana\","
                + "\"email\":\"ana@plusbr.test\",\"email_verify\":true,\"phone\":\"+5511999990000\",\"gender\":\"F\","
                + "\"image_url\":\"http://x/a.png\",\"pin\":\"1234\",\"age\":\"16 Anos\",\"token\":\"tk\","
                + "\"date\":\"2001-02-03\",\"join_date\":\"2024-01-01\",\"indication_code\":\"ANA42\"}", UserModel.class);
        db.insertUser(user);
        // The skipped names are exactly the UserModel fields that have no setter.
        assertStored(user, db.getUser(), "message", "data", "gender", "joinDate", "passwordAvailable");

        ProfileModel profile = gson.fromJson("{\"profile_id\":\"7\",\"profile_name\":\"Kids\",\"profile_photo\":\"http://x/p.png\","
                + "\"profile_photo_id\":\"3\",\"profile_user_id\":\"42\",\"profile_share_id\":\"9\",\"profile_share_token\":\"st\","
                + "\"profile_email_share\":\"bruno@plusbr.test\",\"profile_type\":true}", ProfileModel.class);
        db.insertProfile(profile);
        // The profile JSON carries no status or message, and both are left out of the comparison.
        assertStored(profile, db.getProfile(), "status", "message");

        ActiveStatus plan = gson.fromJson("{\"status\":\"active\",\"plan_id\":3,\"package_title\":\"Premium\","
                + "\"expire_date\":\"2030-01-01\",\"expire_time\":1,\"displays\":\"2\",\"package_type\":\"PREMIUM\"}", ActiveStatus.class);
        db.insertPlan(plan);
        // The stored expire time is when to check the plan again (ConnectionUtils.getExpiryMillis).
        assertStored(plan, db.getActiveStatus(), "expireTime");
    }

    /** A JSON object with each key of the model: its own name for text, alternating true/false, 1, 2, ... */
    private static JsonObject valuesFor(Class<?> model) {
        JsonObject json = new JsonObject();
        // Counts annotated fields only and is raised before use, so the first annotated field gets
        // 1.
        int i = 0;
        // getDeclaredFields has no fixed order, so which boolean gets true can differ between
        // runs; since only sent and read are compared, that does not matter.
        for (Field field : model.getDeclaredFields()) {
            SerializedName key = field.getAnnotation(SerializedName.class);
            if (key == null) {
                continue;
            }
            i++;
            // A String keyed name gets "name"; a boolean at i = 2 gets true and at i = 3 false;
            // any other type, an int for instance, gets i. A field holding an object would make
            // the Gson parse fail.
            if (field.getType() == String.class) {
                json.addProperty(key.value(), key.value());
            } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                json.addProperty(key.value(), i % 2 == 0);
            } else {
                json.addProperty(key.value(), i);
            }
        }
        return json;
    }

    /** Each field of the model read back equals the one stored, but for the fields left out. */
    private static void assertStored(Object stored, Object read, String... leftOut) throws IllegalAccessException {
        // Both sides pass through the same filter, so a name in leftOut is skipped on both.
        assertEquals(fields(stored, leftOut), fields(read, leftOut));
    }

    private static Map<String, Object> fields(Object model, String... leftOut) throws IllegalAccessException {
        // A TreeMap sorts by field name, so a failing assertion prints both maps in the same
        // order.
        Map<String, Object> values = new TreeMap<>();
        // Only fields declared by the model's own class are read; inherited ones are not compared.
        for (Field field : model.getClass().getDeclaredFields()) {
            // leftOut holds Java field names, not JSON keys: libraPublishId rather than
            // libra_publish_id.
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !Arrays.asList(leftOut).contains(field.getName())) {
                // The model fields are private, so access has to be opened first.
                field.setAccessible(true);
                values.put(field.getName(), field.get(model));
            }
        }
        return values;
    }
}
