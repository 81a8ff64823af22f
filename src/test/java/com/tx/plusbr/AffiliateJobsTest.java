/*
 * Tests the referral screens against the test API server. Each test first builds a referrer with
 * one paid referral, or a fresh user, through the real API calls. It then drives the screen with
 * Robolectric and checks its text, clipboard, saved preferences and dialogs. The static myCode is
 * filled by referrerWithASale and read by the assertions that follow, so each test that checks the
 * code must call that helper first.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.tx.plusbr.network.model.UserModel;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.AffiliationApi;
import app.network.api.SignupApi;
import app.network.api.UserDetailsApi;
import testing.AppTest;

/** Referrals: the dashboard, payout settings, history, withdrawal, and saying who referred me. */
public class AffiliateJobsTest extends AppTest {

    /**
     * The referrer's code as the server reports it. Each call to referrerWithASale overwrites it.
     */
    private static String myCode;

    /** A referrer whose code a second user gave and who then paid a basic plan (3 screens, a month: R$ 15,90). */
    private static void referrerWithASale(String name) throws Exception {
        // Both accounts are created through the signup API, so the referral is recorded by the
        // server and not faked locally.
        SignupApi signUp = RetrofitProvider.getDefaultRetrofit().create(SignupApi.class);
        UserModel referrer = signUp.signUp(AppConfig.apiKey, name, "", name + "@plusbr.test", "01/02/1990", "1", "senha789").execute().body();
        UserModel buyer = signUp.signUp(AppConfig.apiKey, "Otto", "", name + ".amigo@plusbr.test", "01/02/1990", "0", "senha789").execute().body();
        // The code is read back from the server. The buyer then attaches it before the plan is
        // granted, so that the sale is credited to the referrer.
        myCode = RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class)
                .requestMyInfo(AppConfig.apiKey, referrer.getUserId(), referrer.getToken()).execute().body().getCode();
        RetrofitProvider.getDefaultRetrofit().create(UserDetailsApi.class)
                .updateIndicationCode(AppConfig.apiKey, buyer.getUserId(), buyer.getToken(), myCode).execute();
        ApiServer.grantPlan(name + ".amigo@plusbr.test", "1");
        // Logging in as the referrer last leaves the app's stored session on the account whose
        // dashboard is tested.
        logIn(name + "@plusbr.test", "senha789", false);
    }

    private static AfiliationActivity open() {
        AfiliationActivity screen = Robolectric.buildActivity(AfiliationActivity.class).setup().get();
        // The code and the balance arrive asynchronously. Waiting for a non-empty code and a
        // balance starting with "R$ " keeps assertions from reading the placeholder text.
        idleUntil(() -> ((TextView) screen.findViewById(R.id.my_code)).getText().length() > 0
                && ((TextView) screen.findViewById(R.id.balance)).getText().toString().startsWith("R$ "));
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String clip(Context context) {
        // Reads the first item of the primary clip, so a copy button must have been pressed before
        // this is called.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void dashboardMasksTheBalanceAndCopiesCodeAndLink() throws Exception {
        referrerWithASale("nina");
        AfiliationActivity screen = open();
        TextView balance = screen.findViewById(R.id.balance);
        // 1,59 is a tenth of the R$ 15,90 sale granted in referrerWithASale.
        assertEquals("R$ 1,59", text(balance));
        assertEquals(myCode, text(screen.findViewById(R.id.my_code)));

        screen.findViewById(R.id.view_balance).performClick();
        // Hiding the balance replaces the digits and records the choice under "balance_status" in
        // the "push" preferences. A second tap restores the amount.
        assertEquals("R$ ——————", text(balance));
        assertTrue(screen.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("balance_status", false));
        screen.findViewById(R.id.view_balance).performClick();
        assertEquals("R$ 1,59", text(balance));

        screen.findViewById(R.id.copy_code).performClick();
        idleUntilToast("Código copiado com sucesso!");
        assertEquals(myCode, clip(screen));
        screen.findViewById(R.id.copy_url).performClick();
        // The share link is built from the site URL in the stored configuration plus "/refer/" and
        // the code.
        String site = new DatabaseHelper(screen).getConfiguration().getAppConfig().getSiteUrl();
        assertEquals("Use meu código de indicação no PlusBR: " + site + "/refer/" + myCode, clip(screen));
    }

    @Test
    public void payoutSettingsThenWithdrawalThenHistory() throws Exception {
        referrerWithASale("paulo");
        AfiliationActivity screen = open();
        // A withdrawal is refused until payout details exist.
        screen.findViewById(R.id.request_btn).performClick();
        idleUntilToast("Configure seus dados de pagamento primeiro");

        screen.findViewById(R.id.config_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Saving an empty form is rejected before anything is sent.
        form.findViewById(R.id.save_settings).performClick();
        idleUntilToast("Preencha todos os campos");
        ((EditText) form.findViewById(R.id.full_name_input)).setText("Paulo Reis");
        ((EditText) form.findViewById(R.id.bank_name_input)).setText("Banco Um");
        ((EditText) form.findViewById(R.id.key_input)).setText("paulo@plusbr.test");
        ((Spinner) form.findViewById(R.id.methods_payment_spin)).setSelection(1);
        // Spinner position 1 is the entry that reads back as "E-mail" when the form is reopened.
        form.findViewById(R.id.save_settings).performClick();
        idleUntilToast("Dados de pagamento salvos!");

        screen.findViewById(R.id.config_btn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened form fills its fields asynchronously from the saved settings, so the test
        // waits for the name before checking the method.
        idleUntil(() -> text(again.findViewById(R.id.full_name_input)).equals("Paulo Reis"));
        assertEquals("E-mail", ((Spinner) again.findViewById(R.id.methods_payment_spin)).getSelectedItem());

        screen.findViewById(R.id.request_btn).performClick();
        // The withdrawal asks for the whole balance, the same 1,59 shown on the dashboard.
        idleUntilToast("Saque de R$ 1,59 solicitado!");
        screen.findViewById(R.id.history_btn).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        RecyclerView referred = history.findViewById(R.id.recyclerView1);
        RecyclerView withdrawals = history.findViewById(R.id.recyclerView2);
        // The history dialog holds two lists, the referred users and the withdrawals. Each should
        // end up with the single entry this test produced.
        idleUntil(() -> referred.getAdapter().getItemCount() == 1 && withdrawals.getAdapter().getItemCount() == 1);
        assertEquals("Otto", text(boundRow(referred, 0).findViewById(R.id.name)));
    }

    /** The dialog of the home screen's question "did someone refer you?". */
    private static Dialog question() {
        // Only a dialog still showing and holding the yes_indication button counts. It returns
        // null when no such question is on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.yes_indication) != null) return d;
        }
        return null;
    }

    @Test
    public void referLinkCodeIsSentWithoutAsking() throws Exception {
        logInNewUser(null, false);
        // A code set before MainActivity is created stands for one that arrived through a referral
        // link.
        AppConfig.indicationCode = "BRUNO24";
        Robolectric.buildActivity(MainActivity.class).setup();
        // With a code already known, the home screen must not ask, and the code is saved without
        // the user doing anything.
        assertNull(question());
        idleUntilToast("Código de indicação salvo!");
        assertEquals("BRUNO24", new DatabaseHelper(context()).getUser().getIndicationCode());
        // The pending code is cleared after saving, so it is not sent again.
        assertEquals("", AppConfig.indicationCode);
    }
}
