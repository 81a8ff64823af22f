/*
 * Runs the login flows against the test API server. The flows are: the launcher path from splash
 * through intro and login to profile selection and the main screen, email login with its field
 * checks and server errors, provider sign-in through AuthFlow, and password reset. Every test
 * signs out of FirebaseAuth before and after, because sign-in state outlives a single activity.
 * Tests that need an account of their own create it with newUser so the address is unique. Screens
 * are chained by building each activity from the intent the previous one started.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import auth.AuthFlow;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.SignupApi;
import app.util2.ConnectionUtils;
import testing.AppTest;

public class LoginJobsTest extends AppTest {

    /**
     * Runs both before and after every test, so a user signed in by one test, or left over from
     * another class, is never seen by the next.
     */
    @Before
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A user of its own (a ".com" address, which the welcome-back lookup waits for). */
    private static String newUser(String name, String password) throws Exception {
        // The nanoTime suffix gives each call a new address, so the signup never collides with an
        // account from an earlier test or run.
        String email = name.toLowerCase() + System.nanoTime() + "@mail.com";
        // Sent synchronously with execute, and the response is not inspected. Whether the signup
        // worked shows only when the test logs in with the address.
        RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, name, "", email, "01/01/1990", "1", password).execute();
        return email;
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // peek leaves the intent in place, so calling this while waiting and again in an assertion
        // sees the same screen. null means nothing has been started yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static LoginActivity openLogin() throws Exception {
        // The configuration is stored before the login screen is created, because the screen
        // applies it during setup, for example to decide which provider buttons show.
        storeConfiguration();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void launcherThroughIntroAndLogInToMainScreen() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> nextScreen(splash) != null);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Each click's intent is taken at once with getNextStartedActivity, which removes it. The
        // call after the second click therefore returns the login intent and not the signup one.
        intro.findViewById(R.id.goto_register).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.goto_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("ana@plusbr.test");
        ((EditText) login.findViewById(R.id.password)).setText("senha123");
        login.findViewById(R.id.signin).performClick();
        idleUntil(() -> nextScreen(login) != null);
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView profiles = select.findViewById(R.id.recyclerView);
        // Profiles load asynchronously. Three rows are expected for this account, and tapping the
        // first row's profile view opens the main screen with that profile.
        idleUntil(() -> profiles.getAdapter().getItemCount() == 3);
        boundRow(profiles, 0).findViewById(R.id.profile).performClick();
        idleUntil(() -> nextScreen(select) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        assertEquals("Ana", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emailLogInGreetsStoresUserAndPlanThenOpensProfiles() throws Exception {
        String email = newUser("Carla", "segredo1");
        LoginActivity login = openLogin();
        TextView greeting = login.findViewById(R.id.text_login);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        // The greeting comes from the server once only the email has been typed, before any
        // password is entered.
        idleUntil(() -> greeting.getText().toString().equals("Bem vindo(a) de volta Carla"));
        ((EditText) login.findViewById(R.id.password)).setText("segredo1");
        login.findViewById(R.id.signin).performClick();
        idleUntil(() -> nextScreen(login) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(login));
        DatabaseHelper db = new DatabaseHelper(login);
        assertEquals(email, db.getUser().getEmail());
        // For this fresh account, the plan status stored after login is inactive.
        assertEquals("inactive", db.getActiveStatus().getStatus());
        assertTrue(ConnectionUtils.isLoggedIn(login));
    }

    @Test
    public void logInChecksFieldsThenShowsServerMessage() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.email)).setText("ana@plusbr");
        // The checks run in order: email format first, then a missing password. Both are answered
        // with a toast at once, without waiting on the looper.
        login.findViewById(R.id.signin).performClick();
        assertEquals("Por favor insira um e-mail válido", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.email)).setText("ana@plusbr.test");
        login.findViewById(R.id.signin).performClick();
        assertEquals("Por favor insira a senha", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("errada");
        login.findViewById(R.id.signin).performClick();
        idleUntil(() -> "E-mail ou senha incorretos".equals(ShadowToast.getTextOfLatestToast()));
        // The plan lookup after a good password fails: the wait ends with an error.
        ((EditText) login.findViewById(R.id.password)).setText("senha123");
        // Only the next check_user_subscription_status call fails with 500, so the password check
        // before it still succeeds.
        ApiServer.failNext("check_user_subscription_status", 500);
        login.findViewById(R.id.signin).performClick();
        idleUntilToast("Ocorreu um erro");
        // progressDialog is private, so it is read by reflection. After the error the dialog must
        // be hidden and the sign-in button clickable again so the user can retry.
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(login, "progressDialog")).isShowing());
        assertTrue(login.findViewById(R.id.signin).isClickable());
        assertEquals(null, nextScreen(login));
    }

    @Test
    public void providerButtonsFollowConfigAndCancelledSignInSaysSo() throws Exception {
        LoginActivity login = openLogin();
        // Visibility follows the stored configuration: the Amazon button is hidden and the Google
        // button is shown.
        assertEquals(View.GONE, login.findViewById(R.id.amazonAuthButton).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.googleAuthButton).getVisibility());
        login.findViewById(R.id.googleAuthButton).performClick();
        Intent flow = shadowOf(login).getNextStartedActivity();
        // The flow intent is resolved through the package manager, so the check is on which
        // activity it actually reaches.
        assertEquals(AuthFlow.SignInActivity.class.getName(), login.getPackageManager().resolveActivity(flow, 0).activityInfo.name);
        AuthFlow.SignInActivity signIn = Robolectric.buildActivity(AuthFlow.SignInActivity.class, new Intent(flow)).setup().get();
        // The sign-in activity runs with a copy of the flow intent, and the result it sets without
        // any user action is delivered back to the login screen, which reports Cancelado.
        shadowOf(login).receiveResult(flow, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInRegistersUserWithServer() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.googleAuthButtonLarge).performClick();
        Intent flow = shadowOf(login).getNextStartedActivity();
        // An account is signed in before the OK result arrives, so the login screen finds a user
        // whose display name ends up on the stored user. nanoTime keeps the uid and address unique
        // per run.
        FirebaseAuth.signIn("uid-dora-" + System.nanoTime(), null, "dora" + System.nanoTime() + "@gmail.com", "Dora Reis", null);
        shadowOf(login).receiveResult(flow, Activity.RESULT_OK, new Intent());
        idleUntil(() -> nextScreen(login) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(login));
        assertEquals("Dora Reis", new DatabaseHelper(login).getUser().getName());
    }

    @Test
    public void phoneSignInRegistersUserWithServer() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.phoneAuthButton).performClick();
        Intent flow = shadowOf(login).getNextStartedActivity();
        // The same path with only a phone number set; the stored user keeps that number.
        FirebaseAuth.signIn("uid-phone-" + System.nanoTime(), "+5531988887777", null, null, null);
        shadowOf(login).receiveResult(flow, Activity.RESULT_OK, new Intent());
        idleUntil(() -> nextScreen(login) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(login));
        assertEquals("+5531988887777", new DatabaseHelper(login).getUser().getPhone());
    }

    @Test
    public void providerButtonsOfASignedInUserShowAnUnreachableServer() throws Exception {
        LoginActivity login = openLogin();
        // The shared helper taps the provider buttons while the server cannot be reached and waits
        // for the given error text. No screen may open afterwards.
        tapProviderButtonsWithServerDown(login, "Ocorreu um erro");
        assertEquals(null, nextScreen(login));
    }

    @Test
    public void forgotPasswordMailsNewPassword() throws Exception {
        String email = newUser("Eva", "antiga12");
        LoginActivity login = openLogin();
        login.findViewById(R.id.reset_pass).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(PassResetActivity.class.getName(), reset.getComponent().getClassName());
        PassResetActivity screen = Robolectric.buildActivity(PassResetActivity.class, reset).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText("eva@mail");
        screen.findViewById(R.id.reset_pass_btn).performClick();
        assertEquals("E-mail inválido", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.email)).setText("ninguem@mail.com");
        screen.findViewById(R.id.reset_pass_btn).performClick();
        idleUntil(() -> "E-mail não encontrado".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        screen.findViewById(R.id.reset_pass_btn).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("Enviamos uma nova senha para " + email, ShadowToast.getTextOfLatestToast());
        // The server keeps the last mail sent to each address, and it must begin with the
        // new-password text.
        assertTrue(ApiServer.lastMail(email).startsWith("Sua nova senha"));
    }
}
