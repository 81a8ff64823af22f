/*
 * Drives the settings screen of a newly registered, logged-in user under Robolectric and checks
 * what its controls store. Each test first calls open. That method registers the account through
 * the REST API, stores it as logged in with logIn, and only then builds the activity, so the
 * screen reads that user from the local database. The tests click views and wait for the toasts
 * the screen shows. They then read back SharedPreferences, the user row in the database, or the
 * intents the screen started.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.onesignal.OneSignal;
import com.tx.plusbr.network.model.config.AppConfig;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.SignupApi;
import testing.AppTest;

/** Settings: switches, video format, PIN, terms and DMCA pages, contact and sharing the app. */
public class SettingsJobsTest extends AppTest {

    /**
     * The sign-up response is not checked. logIn then fetches the user from the server by email
     * and password and stores it before the activity exists.
     */
    private SettingsActivity open(String email) throws Exception {
        RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(com.tx.plusbr.AppConfig.apiKey, "Gil", "", email, "01/02/1995", "0", "senha789").execute();
        logIn(email, "senha789", false);
        // setup() takes the activity through create, start and resume, so the click listeners used
        // below are already attached.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void switchesAndVideoFormatAreStored() throws Exception {
        SettingsActivity settings = open("gil@plusbr.test");
        SharedPreferences push = settings.getSharedPreferences("push", Context.MODE_PRIVATE);
        TextView format = settings.findViewById(R.id.format_text);
        // A fresh user's screen reports M3U8 as the current format before anything is chosen.
        assertEquals("Formato atual: M3U8", format.getText().toString());

        // Each switch is clicked once, which flips its stored value: notifications go from on to
        // off and picture-in-picture from off to on.
        settings.findViewById(R.id.notify_switch).performClick();
        settings.findViewById(R.id.pipmode_switch).performClick();
        settings.findViewById(R.id.encode_opt).performClick();
        // The encoding option opens a dialog, and getLatestDialog returns it because it is the
        // last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.format_spin)).setSelection(0);
        // Spinner position 0 is MP4, the value read back from preferences below.
        dialog.findViewById(R.id.save).performClick();
        // Waiting for the toast lets the save handler finish on the paused main looper before
        // preferences are read.
        idleUntilToast("Alterações Salva com sucesso!");

        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion instead of passing by default.
        assertFalse(push.getBoolean("status", true));
        assertTrue(push.getBoolean("pip", false));
        assertEquals("MP4", push.getString("video", null));
        // The label is updated in place after saving, with no need to rebuild the activity.
        assertEquals("Formato atual: MP4", format.getText().toString());
        assertFalse(dialog.isShowing());

        // The next start unsubscribes from pushes.
        try (MockedStatic<OneSignal> sdk = mockStatic(OneSignal.class, CALLS_REAL_METHODS)) {
            // Calling the application's onCreate again acts as the next app start, which reads the
            // stored push status. CALLS_REAL_METHODS keeps the rest of the SDK real while the mock
            // records the call that verify checks.
            settings.getApplication().onCreate();
            sdk.verify(() -> OneSignal.setSubscription(false));
        }
    }

    @Test
    public void pinIsAddedThenRemoved() throws Exception {
        SettingsActivity settings = open("hana@plusbr.test");
        DatabaseHelper db = new DatabaseHelper(settings);
        settings.findViewById(R.id.pinLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.pinText);
        // Two digits are refused by the length check and the dialog stays open, so the same dialog
        // and field are reused for the next attempt.
        pin.setText("12");
        dialog.findViewById(R.id.save).performClick();
        idleUntilToast("O Pin precisa ter 4 digitos");
        ((Spinner) dialog.findViewById(R.id.ageSpinner)).setSelection(2);
        // Spinner position 2 is stored as "14 Anos", as the age read back below shows.
        pin.setText("4321");
        dialog.findViewById(R.id.save).performClick();
        idleUntilToast("Pin salvo com sucesso!");
        // The PIN and age are stored on the user row in the local database, not in preferences.
        assertEquals("4321", db.getUser().getPin());
        assertEquals("14 Anos", db.getUser().getAge());

        // With a PIN already set, the same layout opens the dialog in removal mode, with its save
        // button labelled Desativar.
        settings.findViewById(R.id.pinLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Desativar", ((TextView) dialog.findViewById(R.id.save)).getText().toString());
        pin = dialog.findViewById(R.id.pinText);
        // A wrong PIN must leave the stored one in place; only the matching 4321 removes it.
        pin.setText("1111");
        dialog.findViewById(R.id.save).performClick();
        idleUntilToast("Pin incorreto!");
        pin.setText("4321");
        dialog.findViewById(R.id.save).performClick();
        idleUntilToast("Pin removido com sucesso!");
        // Removal stores the string "0", not null or an empty value.
        assertEquals("0", db.getUser().getPin());
    }

    @Test
    public void pagesContactAndShare() throws Exception {
        SettingsActivity settings = open("ivo@plusbr.test");
        // The expected URLs and email come from the configuration row that logIn stored, so the
        // test follows whatever the server returns.
        AppConfig config = new DatabaseHelper(settings).getConfiguration().getAppConfig();

        settings.findViewById(R.id.tv_term).performClick();
        // getNextStartedActivity removes the intent from the queue, so the next click's intent is
        // the next one returned.
        Intent terms = shadowOf(settings).getNextStartedActivity();
        TermsActivity page = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        // Terms and DMCA open the same TermsActivity. The intent alone decides which URL its
        // WebView loads and which toolbar title it shows.
        assertEquals(config.getTermsUrl(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Termos de Uso", page.getSupportActionBar().getTitle().toString());

        settings.findViewById(R.id.tv_dmca).performClick();
        page = Robolectric.buildActivity(TermsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(config.getDmcaUrl(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Politica DMCA", page.getSupportActionBar().getTitle().toString());

        // With a mail app on the device, contact opens it addressed to the configured e-mail.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        // Registering a component with this filter lets the shadow package manager resolve a
        // SENDTO intent with a mailto: URI.
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        // The contact label shows the configured email before any click.
        assertEquals(config.getEmailContact(), ((TextView) settings.findViewById(R.id.email_contact_bt)).getText().toString());
        settings.findViewById(R.id.tv_email).performClick();
        Intent contact = shadowOf(settings).getNextStartedActivity();
        // The data is a bare mailto: URI, and the recipient travels in EXTRA_EMAIL as a
        // one-element array.
        assertEquals("mailto:", contact.getDataString());
        assertEquals(config.getEmailContact(), contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        settings.findViewById(R.id.share_layout).performClick();
        // Sharing starts a chooser, so the real send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is two newlines, then the share_body string, then the package name
        // com.tx.plusbr with no separator.
        assertEquals("\n\n" + settings.getString(R.string.share_body) + "com.tx.plusbr", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
