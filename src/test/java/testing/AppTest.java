/*
 * Sets up each Robolectric test against a REST server running in the same JVM, and offers helpers
 * that write app state or drive the main looper. The server starts once per class, and its
 * certificate is trusted before any Retrofit call. The looper is PAUSED, so answers arriving on
 * network threads only run when a helper idles the main looper. The log-in helpers build on each
 * other: logIn stores the configuration, then the user, then optionally a profile. logInNewUser
 * signs the user up first and finally waits until an active status is stored.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.UserModel;
import com.tx.plusbr.network.model.config.Configuration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.ConfigApi;
import app.network.api.LoginApi;
import app.network.api.ProfileApi;

/**
 * Base of the app's tests: the REST server stand-in runs in this JVM on the address the app's
 * setting names, and the app's state is set up the way its own screens store it.
 */
@RunWith(RobolectricTestRunner.class)
// The host's download service: see DownloadService.
@Config(shadows = DownloadService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
        // The certificate is trusted right after start so that HTTPS calls to the server pass
        // certificate checks.
        ApiServer.trustCertificate();
    }

    @Before
    public void startHost() {
        // What the host does at start for Picasso: its content provider gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        // The deadline is 15 s of wall time. The condition is checked after each idle, so a
        // condition that is already true returns after one idle without sleeping.
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                // Timing out fails the test with an AssertionError instead of letting it hang.
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until a toast with this text shows, then forgets the toasts shown so far. */
    protected static void idleUntilToast(String text) {
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
        // The reset means a later wait for the same text needs a new toast, not one that was
        // already shown.
        org.robolectric.shadows.ShadowToast.reset();
    }

    /**
     * Signs in a provider user without a phone number and taps the phone button, then one with a number, and taps
     * the Facebook, Google and phone buttons while the server is down: each must show this message.
     */
    protected static void tapProviderButtonsWithServerDown(Activity screen, String message) throws Exception {
        // Each uid and email carries System.nanoTime, so every sign-in is a user the server has
        // not seen.
        FirebaseAuth.signIn("uid-gil-" + System.nanoTime(), null, "gil" + System.nanoTime() + "@gmail.com", "Gil Dias", null);
        screen.findViewById(R.id.phoneAuthButton).performClick();
        FirebaseAuth.signIn("uid-gil-" + System.nanoTime(), "+5531977776666", "gil" + System.nanoTime() + "@gmail.com", "Gil Dias", null);
        // start().stop() shuts the server down so calls find nothing listening; the finally block
        // restarts it even when a toast never shows.
        ApiServer.start().stop();
        try {
            for (int button : new int[]{R.id.facebookAuthButton, R.id.googleAuthButton, R.id.phoneAuthButton}) {
                screen.findViewById(button).performClick();
                // idleUntilToast resets the toasts, so each button must raise the message by
                // itself.
                idleUntilToast(message);
            }
        } finally {
            ApiServer.start();
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    protected static void idleFor(long millis) {
        // Runs for wall-clock time, idling every 10 ms; with zero or negative millis it returns
        // without idling.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the server's configuration as the launch screen does (one row, id 1). */
    protected static Configuration storeConfiguration() throws Exception {
        Configuration configuration = RetrofitProvider.getDefaultRetrofit().create(ConfigApi.class)
                .fetchConfiguration(AppConfig.apiKey).execute().body();
        // Id 1 is set and earlier rows are cleared, so exactly one configuration row remains,
        // under the id the screens read.
        configuration.setId(1);
        DatabaseHelper db = new DatabaseHelper(context());
        db.clearConfigurations();
        db.insertConfiguration(configuration);
        return configuration;
    }

    /** Logs a seed user in as the log-in screen stores it; with a profile chosen when selectProfile. */
    protected static UserModel logIn(String email, String password, boolean selectProfile) throws Exception {
        // The configuration is stored first so that screens built after log-in find it.
        storeConfiguration();
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(LoginApi.class)
                .login(AppConfig.apiKey, email, password).execute().body();
        DatabaseHelper db = new DatabaseHelper(context());
        // Earlier users are cleared so that getUser returns this one.
        db.clearUsers();
        db.insertUser(user);
        context().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit()
                .putBoolean("login_status", true).commit();
        if (selectProfile) {
            ProfileApi api = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);
            List<ProfileModel> profiles = api.getAllProfiles(AppConfig.apiKey, user.getUserId()).execute().body().getProfiles();
            db.clearProfiles();
            // The first listed profile is fetched in full and stored as the chosen one; an account
            // with no profiles throws IndexOutOfBoundsException here.
            db.insertProfile(api.getProfile(AppConfig.apiKey, user.getUserId(), profiles.get(0).getProfileId()).execute().body());
            SharedPreferences prefs = context().getSharedPreferences("profile_status", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("profile_status", true).commit();
        }
        return user;
    }

    /**
     * Signs a new user up with one profile (a kids profile when kids), gives it the plan when planId
     * is not null, and logs it in with the profile chosen and its plan stored, as the log-in screen
     * does. Returns the email.
     */
    protected static String logInNewUser(String planId, boolean kids) throws Exception {
        // A random UUID email cannot clash with accounts from earlier runs.
        String email = java.util.UUID.randomUUID() + "@plusbr.test";
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(app.network.api.SignupApi.class)
                .signUp(AppConfig.apiKey, "Eva", "", email, "01/01/1990", "1", "senha321").execute().body();
        RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class).createProfile(AppConfig.apiKey,
                user.getUserId(), user.getToken(), "Eva", "1", kids ? "Infantil" : "Comum").execute();
        if (planId != null) {
            // The plan is granted on the server before log-in, so the status fetched afterwards
            // includes it.
            ApiServer.grantPlan(email, planId);
        }
        logIn(email, "senha321", true);
        app.util2.ConnectionUtils.refreshActiveStatus(context());
        // refreshActiveStatus answers asynchronously; the wait ends once a status is stored in the
        // database.
        idleUntil(() -> new DatabaseHelper(context()).getActiveStatus().getStatus() != null);
        return email;
    }

    /** The row a list shows at this position, made and bound by the list's own adapter (its clicks set). */
    @SuppressWarnings("unchecked")
    protected static android.view.View boundRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the position's view type and bound directly, without laying
        // out the list, so the row exists even if it would be off screen.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Where a laid-out view is on the screen. */
    protected static android.graphics.Rect onScreen(android.view.View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Right and bottom are the screen position plus the view's width and height, so the view
        // must already be laid out to give a non-empty rectangle.
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** What a user's pull on a SwipeRefreshLayout ends in: its refresh listener runs. */
    protected static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }
}
