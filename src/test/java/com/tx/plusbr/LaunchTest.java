/*
 * Starts SplashScreenActivity under Robolectric and checks which screen it opens next. A new
 * device goes to the intro, a French default locale goes to TmdbActivity, and a login leads to
 * profile selection or the main screen. A deep link goes to the main screen, which then opens the
 * linked details or plans screen. The helpers wait on the main looper through AppTest's idleUntil,
 * and assertExits checks dialogs whose buttons end the process. Tests that change the locale, the
 * security manager, the reported app version or the running API server restore them in finally
 * blocks, so later tests see the shared state they expect.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.Locale;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import testing.AppTest;

/** The launch screen: configuration, routing, the update and error dialogs, deep links. */
public class LaunchTest extends AppTest {

    /** Starts the launch screen with this intent and returns the screen it goes on to. */
    private static Intent launch(Intent intent) {
        // setup() creates and resumes the splash screen, which then works asynchronously. The wait
        // polls until it has started some activity.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, unlike the peek used while
        // waiting. A second call on the same splash screen would return nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String route() {
        // Starts the splash screen with no specific intent and returns only the class name of the
        // screen it opened.
        return launch(null).getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        // Waits until any dialog has appeared, then returns the newest. The cast fails with
        // ClassCastException if that dialog is not an androidx AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView inside the dialog. The tests pass alertTitle or android.R.id.message to
        // read an AlertDialog's title or message.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the button and checks the app asks the JVM to exit (refused here, so the tests go on). */
    private static void assertExits(AlertDialog dialog, int button) {
        // checkPermission is overridden to allow everything, which is also what lets the finally
        // block remove this manager again. Only checkExit refuses, turning System.exit into a
        // SecurityException that names the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(button).performClick();
            // The exit is expected from work the click leaves queued on the main looper, so it has
            // to surface while idling. If the click itself exited, the exception would escape
            // performClick and fail the test there instead.
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        } finally {
            // Removed even when the assertion fails, so no later test runs with exit blocked.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void newUserGoesFromSplashToIntro() {
        DatabaseHelper db = new DatabaseHelper(context());
        // A leftover row in download_table before launch. The assertions after launch show that
        // the splash screen empties that table and stores exactly one configuration.
        ContentValues download = new ContentValues();
        download.put("file_name", "old.mp4");
        db.getWritableDatabase().insert("download_table", null, download);

        Intent next = launch(null);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, db.countConfigurations());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "download_table"));

        // The intro is built from the very intent the splash screen started, so it gets whatever
        // extras the splash screen put in it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        assertEquals("Bem-vindo ao PlusBR", ((TextView) intro.findViewById(R.id.intro_text1)).getText().toString());
        assertEquals("Filmes, séries, animes e TV ao vivo.", ((TextView) intro.findViewById(R.id.intro_text2)).getText().toString());
        ImageView image = intro.findViewById(R.id.background_intro);
        // Picasso hands the image over after a short delay: the looper's clock has to move on.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void introWithoutImagesOpensAndTurns() throws Exception {
        // The stored configuration is written back with both intro images cleared before the intro
        // is created, so the intro reads the image-less configuration on startup.
        com.tx.plusbr.network.model.config.Configuration configuration = storeConfiguration();
        configuration.getAppConfig().setIntroImagePotrait(null);
        configuration.getAppConfig().setIntroImageLandscape(null);
        new DatabaseHelper(context()).updateConfiguration(configuration, 1);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // Switching the qualifiers to landscape and calling configurationChange makes the intro
        // either handle the change or be recreated under the new orientation. The test passes only
        // if the activity is not finishing afterwards.
        RuntimeEnvironment.setQualifiers("+land");
        intro.configurationChange();
        assertFalse(intro.get().isFinishing());
    }

    @Test
    public void routesByLanguageAndLogin() throws Exception {
        Locale device = Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is restored in finally. Under
        // French the splash screen routes to TmdbActivity.
        Locale.setDefault(Locale.FRENCH);
        try {
            assertEquals(TmdbActivity.class.getName(), route());
        } finally {
            Locale.setDefault(device);
        }
        // The same account is logged in twice with only the last argument changed. That argument
        // alone decides whether the splash screen opens profile selection or goes straight to the
        // main screen.
        logIn("ana@plusbr.test", "senha123", false);
        assertEquals(ProfileSelectActivity.class.getName(), route());
        logIn("ana@plusbr.test", "senha123", true);
        assertEquals(MainActivity.class.getName(), route());
    }

    @Test
    public void newerVersionAsksToUpdate() {
        try {
            // The API server reports version "76" with the flag true. The dialog that appears
            // offers the update, and its negative button lets the launch continue to the intro.
            ApiServer.setApkVersion("76", true);
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            AlertDialog update = dialog();
            assertEquals("Nova Versão: 7.5", text(update, R.id.alertTitle));
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

            // With the flag false, the negative button asks the process to exit instead. Even
            // after idleFor(1500) the splash screen has started nothing.
            ApiServer.setApkVersion("76", false);
            Activity blocked = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // Waits for a dialog other than the update dialog from the first half; until a new one
            // appears, the latest dialog would still be that one.
            idleUntil(() -> ShadowDialog.getLatestDialog() != update);
            assertExits((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
            idleFor(1500);
            assertNull(shadowOf(blocked).peekNextStartedActivity());
        } finally {
            // Puts back "75" with the flag true for the tests that follow, whatever happened
            // above.
            ApiServer.setApkVersion("75", true);
        }
    }

    @Test
    public void serverFailureShowsError() throws Exception {
        // Host and port are read from the configured server address before the server is stopped,
        // so the replacement server below can bind the same address.
        URI api = URI.create(AppConfig.serverUrl);
        // start() returns a handle that is stopped at once, leaving nothing listening at the API
        // address for the first launch.
        ApiServer.start().stop();
        HttpServer broken = null;
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            AlertDialog unreachable = dialog();
            // With nothing listening, the error dialog has error_toast as its title and
            // failed_to_communicate as its message. Its positive button asks the process to exit.
            assertEquals(context().getString(R.string.error_toast), text(unreachable, R.id.alertTitle));
            assertEquals(context().getString(R.string.failed_to_communicate), text(unreachable, android.R.id.message));
            assertExits(unreachable, DialogInterface.BUTTON_POSITIVE);

            // A raw HttpServer on the same host and port answers every path with status 503 and,
            // through the length -1, no body. The splash screen shows the same
            // failed_to_communicate message for this as for an unreachable server.
            broken = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
            broken.createContext("/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            broken.start();
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() != unreachable);
            assertEquals(context().getString(R.string.failed_to_communicate), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        } finally {
            // broken stays null if the first half failed before creating it. stop(0) closes it
            // without waiting, so ApiServer.start can take the port back.
            if (broken != null) {
                broken.stop(0);
            }
            ApiServer.start();
        }
    }

    @Test
    public void deepLinksOpenTitleChannelAndPlans() throws Exception {
        // Logs in a new user first, since every link is expected to pass through MainActivity.
        logInNewUser(null, false);
        assertDeepLink("https://plusbr.test/watch/o-ultimo-horizonte", DetailsActivity.class, "movie", "1");
        assertDeepLink("https://plusbr.test/live-tv/plusbr-esportes", DetailsActivity.class, "tv", "2");
        // The plans link carries neither a vType nor an id extra, so both are expected to be null.
        // The referral code reaches the user record asynchronously, which the wait below covers.
        assertDeepLink("https://plusbr.test/refer/BRUNO24", PurchasePlanActivity.class, null, null);
        // The referral code is sent for the user and kept on the user's record.
        idleUntil(() -> "BRUNO24".equals(new DatabaseHelper(context()).getUser().getIndicationCode()));
    }

    private void assertDeepLink(String link, Class<?> screen, String type, String id) {
        // The splash screen hands the deep link on to MainActivity. The main screen is then built
        // with that same intent and opens the target screen from it.
        Intent main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent[] opened = new Intent[1];
        idleUntil(() -> {
            // Drains every activity the main screen has started so far and keeps the one whose
            // component matches the expected screen. Intents without a component are skipped, and
            // if several match the last one wins. The one-element array lets the lambda store its
            // result.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        assertEquals(type, opened[0].getStringExtra("vType"));
        assertEquals(id, opened[0].getStringExtra("id"));
    }
}
