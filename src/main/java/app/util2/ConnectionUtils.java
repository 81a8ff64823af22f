/*
 * Static helpers that read session and subscription state from a local DatabaseHelper and
 * SharedPreferences, query device and network traits, and handle small UI chores. Each database
 * getter builds a new DatabaseHelper and reads one field of the stored profile, user, active
 * status or configuration. The stored active status is shared state: refreshActiveStatus
 * overwrites it asynchronously from the server, logout clears it, and isActive, isAdFree and
 * isSubscriptionValid read it. Login and profile completion flags live in SharedPreferences
 * instead. The time helpers truncate the clock to the minute.
 */
package app.util2;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.SubscriptionApi;

import com.tx.plusbr.AppConfig;
import com.tx.plusbr.LoginActivity;
import com.tx.plusbr.ProfileSelectActivity;
import com.tx.plusbr.network.model.ActiveStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ConnectionUtils {
    /**
     * Only clears the stored plans; the "login_status" preference read by isLoggedIn is left as it
     * is.
     */
    public static void logout(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.clearPlans();
    }

    /**
     * Formats the current time to minute precision and parses it back, which drops seconds and
     * milliseconds; for example 10:15:42.500 becomes the millis of 10:15:00.000 in the default
     * time zone.
     */
    public static long getCurrentMinuteMillis() {
        SimpleDateFormat completeDate = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
        String str_date = completeDate.format(new Date());
        Date dateToConvert = null;
        try {
            dateToConvert = completeDate.parse(str_date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar now = Calendar.getInstance();
        now.setTime(dateToConvert);
        return now.getTimeInMillis();
    }

    /**
     * Same minute truncation as getCurrentMinuteMillis, then two hours are added, so a call at
     * 10:15:42 returns the millis of 12:15:00.
     */
    public static long getExpiryMillis() {
        SimpleDateFormat completeDate = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
        String str_date = completeDate.format(new Date());
        Date dateToConvert = null;
        try {
            dateToConvert = completeDate.parse(str_date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar now = Calendar.getInstance();
        now.setTime(dateToConvert);
        now.add(Calendar.HOUR, 2);
        return now.getTimeInMillis();
    }

    /**
     * Each getter below builds a fresh DatabaseHelper and reads a single field of the stored
     * record.
     */
    public static String getProfileId2(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getProfile().getProfileId();
    }

    public static String getProfileUserId2(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getProfile().getProfileUserId();
    }

    public static String getActiveStatus(Activity activity) {
        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        return databaseHelper.getActiveStatus().getStatus();
    }

    public static String getPackageType2(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getActiveStatus().getPackageType();
    }

    /**
     * Only isSubscriptionValid uses this; it turns the stored expire time into text so that text
     * can then be parsed as a long.
     */
    private static String getExpireTime2(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return String.valueOf(databaseHelper.getActiveStatus().getExpireTime());
    }

    public static String getUserId2(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getUser().getUserId();
    }

    /**
     * Exact, case-sensitive match: "active" passes, while "Active" or a null status gives false.
     */
    public static boolean isActive(Activity activity) {
        String subscriptionStatus = getActiveStatus(activity);
        if (subscriptionStatus != null) {
            return subscriptionStatus.equals("active");
        } else {
            return false;
        }
    }

    public static boolean isLoggedIn(Context context) {
        // The preference file and its key share one name; the result is false until true has been
        // stored.
        SharedPreferences settings = context.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        return settings.getBoolean("login_status", false);
    }

    public static boolean isOnline(Context context) {
        return new NetworkChecker(context).isNetworkAvailable();
    }

    /**
     * Plain alias of isOnline.
     */
    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Both configuration flags come from the configuration stored locally, not from the server at
     * call time.
     */
    public static boolean isMandatoryLogin(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getConfiguration().getAppConfig().getMandatoryLogin();
    }

    public static boolean isProfileCompleted(Context context) {
        SharedPreferences settings = context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);
        return settings.getBoolean("profile_status", false);
    }

    public static boolean isProgramGuideEnabled(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        return databaseHelper.getConfiguration().getAppConfig().getProgramGuideEnable();
    }

    /**
     * Strict comparison against the truncated clock: an expiry of 10:15:30 checked at 10:15:42
     * compares with 10:15:00 and still counts as valid, while an expiry equal to that minute
     * counts as expired.
     */
    public static boolean isSubscriptionValid(Context context) {
        String expiresAt = getExpireTime2(context);
        long currentTime = getCurrentMinuteMillis();
        return Long.parseLong(expiresAt) > currentTime;
    }

    /**
     * Ads are skipped only for an active plan whose type is not "ADS".
     */
    public static boolean isAdFree(Activity activity) {
        // Comparing from the literal means a null package type counts as not "ADS", so an active
        // plan with no type is ad-free, and "ads" in any case keeps ads on.
        return isActive(activity) && !"ADS".equalsIgnoreCase(getPackageType2(activity));
    }

    public static void showProfileSelection(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileSelectActivity.class));
    }

    /**
     * A logged-out user is sent to the login screen and the calling screen closes.
     */
    public static void checkSession(Activity activity) {
        if (!isLoggedIn(activity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            // Finishing takes the calling screen off the back stack, so Back from the login screen
            // does not return to it.
            activity.finish();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for hiding the
        // keyboard.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static void refreshActiveStatus(final Context context) {
        // Both ids are read synchronously from the database before the request is sent.
        String userId = ConnectionUtils.getUserId2(context);
        String profileUserId = ConnectionUtils.getProfileUserId2(context);
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        SubscriptionApi subscriptionApi = retrofit.create(SubscriptionApi.class);
        Call<ActiveStatus> call = subscriptionApi.getSubscriptionStatus(AppConfig.apiKey, userId, profileUserId);
        // The call runs asynchronously, so code that reads the status right after this method
        // returns still sees the old value.
        call.enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                // Only HTTP 200 replaces the stored status; clearing before inserting makes the
                // new status replace earlier plans rather than add to them.
                if (response.code() == 200) {
                    ActiveStatus activeStatus = response.body();
                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    databaseHelper.clearPlans();
                    databaseHelper.insertPlan(activeStatus);

                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
                // On failure the error is only printed and the stored status stays as it was.
                t.printStackTrace();
            }
        });
    }
}
