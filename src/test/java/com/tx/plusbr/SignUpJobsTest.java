/*
 * Exercises the sign-up screen's two steps and its provider sign-in, plus email confirmation on
 * the profile picker, against the REST server that AppTest runs. The first step uses the
 * activity's name, username and email fields. Continuing opens an AlertDialog for the second step,
 * which holds birth date, gender and passwords, and completing it sends the sign-up. Results are
 * read from toasts, the next started activity, the login SharedPreferences and the local database.
 * Emails and usernames carry System.nanoTime suffixes so that each run registers accounts the
 * server has not seen before.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.LoginApi;
import app.network.api.SignupApi;
import testing.AppTest;

public class SignUpJobsTest extends AppTest {

    /**
     * Runs both before and after each test, so a user left signed in by one test never reaches
     * another; the provider buttons act on whoever is signed in.
     */
    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static String nextScreen(Activity activity) {
        // peek leaves the intent queued, so this can be polled inside idleUntil and asserted again
        // afterwards; null means no screen was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SignUpActivity openSignUp() throws Exception {
        // The configuration row is stored before the activity is built, so it is already present
        // from onCreate on.
        storeConfiguration();
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private static void type(Object screen, int id, String text) {
        // Works for both the activity and the second-step dialog, because both offer findViewById;
        // any other kind of object throws ClassCastException.
        EditText field = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((AlertDialog) screen).findViewById(id);
        field.setText(text);
    }

    /** Fills the first step and taps continue: the second step's dialog, or null when a check stops it. */
    private static AlertDialog firstStep(SignUpActivity signUp, String name, String username, String email) {
        type(signUp, R.id.name, name);
        type(signUp, R.id.username, username);
        type(signUp, R.id.email, email);
        signUp.findViewById(R.id.btn_register_continue).performClick();
        // getLatestAlertDialog returns the last dialog ever shown in the test, so a stopped check
        // yields null only while no dialog has appeared yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void secondStep(AlertDialog dialog, String date, String password, String repeat) {
        // Clearing the date first means each call starts from an empty field, even when the same
        // dialog is reused across attempts.
        type(dialog, R.id.dateText, "");
        type(dialog, R.id.dateText, date);
        type(dialog, R.id.password_input, password);
        type(dialog, R.id.password_input_repeat, repeat);
        dialog.findViewById(R.id.complet_register).performClick();
    }

    @Test
    public void signUpBothStepsLogsInAndOpensProfiles() throws Exception {
        SignUpActivity signUp = openSignUp();
        String email = "fabio" + System.nanoTime() + "@mail.com";
        AlertDialog dialog = firstStep(signUp, "Fábio Costa", "fabio" + System.nanoTime(), email);
        ((Spinner) dialog.findViewById(R.id.genre)).setSelection(0);
        // The date is typed as eight digits in DDMMYYYY order, here 5 March 1990; the 05131990
        // case in another test is refused because its month is 13.
        secondStep(dialog, "05031990", "segredo1", "segredo1");
        // Sign-up answers arrive on network threads, so the looper is pumped until the screen
        // starts its next activity.
        idleUntil(() -> nextScreen(signUp) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(signUp));
        SharedPreferences prefs = signUp.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("login_status", false));
        assertEquals(email, prefs.getString("email", ""));
        DatabaseHelper db = new DatabaseHelper(signUp);
        assertEquals("Fábio Costa", db.getUser().getName());
        // The gender is read back from the server, not from the local user row.
        assertEquals("Homem", RetrofitProvider.getDefaultRetrofit().create(LoginApi.class)
                .requestInfo(AppConfig.apiKey, email).execute().body().getGender());
    }

    @Test
    public void firstStepChecksEmailNameAndUsername() throws Exception {
        SignUpActivity signUp = openSignUp();
        // gil@mail is refused as an email before any dialog opens, hence the null.
        assertEquals(null, firstStep(signUp, "Gil", "gil", "gil@mail"));
        assertEquals("E-mail Invalido, tente novamente", ShadowToast.getTextOfLatestToast());
        // A one-letter name fails the name-length check; the dialog result of this call is not
        // asserted.
        firstStep(signUp, "G", "gil", "gil@mail.com");
        assertEquals("Nome muito longo ou muito curto, tente outro", ShadowToast.getTextOfLatestToast());
        // A space in the username stops the first step as well, so still no dialog has been shown.
        assertEquals(null, firstStep(signUp, "Gil", "gil souza", "gil@mail.com"));
        assertEquals("Nome de Usuário não deve conter espaço", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStepChecksDateAndPasswordsThenServerRefusesTakenEmail() throws Exception {
        SignUpActivity signUp = openSignUp();
        AlertDialog dialog = firstStep(signUp, "Ana Paula", "anap" + System.nanoTime(), "ana@plusbr.test");
        // Four digits are too few for a full DDMMYYYY date.
        secondStep(dialog, "0503", "segredo1", "segredo1");
        assertEquals("Data de nascimento invalida", ShadowToast.getTextOfLatestToast());
        secondStep(dialog, "05131990", "segredo1", "segredo1");
        assertEquals("Mês de nascimento deve ser entre 1 a 12", ShadowToast.getTextOfLatestToast());
        secondStep(dialog, "05031990", "segredo1", "segredo2");
        assertEquals("As senhas informadas não são iguais", ShadowToast.getTextOfLatestToast());
        secondStep(dialog, "05031990", "segredo1", "segredo1");
        idleUntil(() -> "E-mail já cadastrado".equals(ShadowToast.getTextOfLatestToast()));
        // A server error on the sign-up, then on the plan lookup after it: each wait ends with an error.
        ProgressDialog wait = ReflectionHelpers.getField(signUp, "progressDialog");
        // A fresh email lets the next attempts pass the server's duplicate check, so the only
        // failures come from failNext.
        type(signUp, R.id.email, "ana" + System.nanoTime() + "@mail.com");
        for (String route : new String[]{"signup", "check_user_subscription_status"}) {
            // failNext arms a single failure per route. The first round's sign-up fails; in the
            // second round the sign-up succeeds and only the subscription lookup after it fails.
            ApiServer.failNext(route, 500);
            dialog.findViewById(R.id.complet_register).performClick();
            idleUntilToast("Algo deu errado.");
            // The progress dialog, read by reflection, must be dismissed on both error paths.
            assertFalse(wait.isShowing());
        }
        // Neither failure may move on to another screen.
        assertEquals(null, nextScreen(signUp));
    }

    @Test
    public void facebookSignUpRegistersUserWithServer() throws Exception {
        SignUpActivity signUp = openSignUp();
        signUp.findViewById(R.id.facebookAuthButtonLarge).performClick();
        // The large Facebook button starts a flow activity with action auth.action.SIGN_IN, and
        // the screen waits for that activity's result.
        Intent flow = shadowOf(signUp).getNextStartedActivity();
        assertEquals("auth.action.SIGN_IN", flow.getAction());
        // Makes this user the current signed-in user before the flow's result arrives; no phone
        // number is given.
        FirebaseAuth.signIn("uid-fb-" + System.nanoTime(), null, "hugo" + System.nanoTime() + "@mail.com", "Hugo Melo", null);
        // Delivering RESULT_OK to the flow's intent runs the screen's result handling, which
        // registers the user and moves on to the profile picker.
        shadowOf(signUp).receiveResult(flow, Activity.RESULT_OK, new Intent());
        idleUntil(() -> nextScreen(signUp) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(signUp));
        assertEquals("Hugo Melo", new DatabaseHelper(signUp).getUser().getName());
    }

    @Test
    public void providerButtonsOfASignedInUserShowAnUnreachableServer() throws Exception {
        SignUpActivity signUp = openSignUp();
        tapProviderButtonsWithServerDown(signUp, "Algo deu errado.");
        assertEquals(null, nextScreen(signUp));
    }

    @Test
    public void unverifiedEmailIsConfirmedWithMailedCode() throws Exception {
        String email = "iris" + System.nanoTime() + "@mail.com";
        // The account is created through the API and logged in without choosing a profile, so the
        // picker screen is where confirmation happens.
        RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, "Iris", "", email, "01/01/1990", "1", "segredo1").execute();
        logIn(email, "segredo1", false);
        // Building the picker for an unverified user shows the confirmation dialog immediately and
        // has the server mail a code.
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        idleUntil(() -> ("Código enviado para " + email).equals(ShadowToast.getTextOfLatestToast()));
        // The first validation fails with HTTP 500, and the dialog must stay open so the user can
        // try again.
        ApiServer.failNext("confirm_email", 500);
        dialog.findViewById(R.id.btn_validate).performClick();
        idleUntilToast("Algo deu errado.");
        assertTrue(dialog.isShowing());
        // The server's last mail to this address is reduced to its digits, which form the code.
        String code = ApiServer.lastMail(email).replaceAll("\\D", "");
        // Chooses a six-digit code that is certain to differ from the real one, so the
        // invalid-code toast is guaranteed.
        type(dialog, R.id.code_input, "000000".equals(code) ? "111111" : "000000");
        dialog.findViewById(R.id.btn_validate).performClick();
        idleUntil(() -> "Código inválido".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, R.id.code_input, code);
        dialog.findViewById(R.id.btn_validate).performClick();
        // Success dismisses the dialog, sets the email-verified flag on the local user row, and
        // leaves the picker open.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("E-mail confirmado!", ShadowToast.getTextOfLatestToast());
        assertTrue(new DatabaseHelper(select).getUser().getEmailVerify());
        assertFalse(select.isFinishing());
    }
}
