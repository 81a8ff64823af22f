/*
 * Drives MyAccountActivity against the test backend. `open` creates and logs in an account when a
 * password is given, then waits for the details to load. `fill` opens a field's dialog, types into
 * its inputs and taps its button. The tests then wait for the toast, and some read the account
 * back from the server through `server` to check what was saved. Separate tests cover wrong input,
 * the first-password flow for a social account, and deactivation online and offline.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.tx.plusbr.network.model.UserModel;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.FirebaseAuthApi;
import app.network.api.SignupApi;
import app.network.api.UserDetailsApi;
import app.util2.ConnectionUtils;
import testing.AppTest;

/** My account: details, edits of each field, a first password for a social account, deactivation. */
public class AccountJobsTest extends AppTest {

    private MyAccountActivity open(String email, String password) throws Exception {
        // A null password skips sign-up and log-in, for callers that have already put a user into
        // the local database themselves.
        if (password != null) {
            RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                    .signUp(AppConfig.apiKey, "Carla Dias", "", email, "01/02/1995", "1", password).execute();
            logIn(email, password, false);
        }
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The account screen loads its details asynchronously, and a hidden progress bar marks
        // that they are shown.
        idleUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    /** Taps a row, fills its dialog's fields (id, text; typed one key at a time) and taps its button. */
    private static Dialog fill(MyAccountActivity activity, int row, int button, Object... fields) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            EditText input = dialog.findViewById((Integer) fields[i]);
            input.setText("");
            for (char c : ((String) fields[i + 1]).toCharArray()) input.append(String.valueOf(c));
        }
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private static UserModel server(String userId) throws Exception {
        // Asks the backend for the account by user id; after deactivation the body is null.
        return RetrofitProvider.getDefaultRetrofit().create(UserDetailsApi.class).getUserDetails(AppConfig.apiKey, userId).execute().body();
    }

    @Test
    public void showsDetailsAndEditsEachField() throws Exception {
        MyAccountActivity activity = open("carla@plusbr.test", "senha789");
        assertEquals("Carla Dias", ((TextView) activity.findViewById(R.id.username_text_1)).getText().toString());
        assertEquals("carla@plusbr.test", ((TextView) activity.findViewById(R.id.email_text_1)).getText().toString());
        // The user id is read from the local database before the edits, because the email used to
        // log in is changed below.
        String id = new DatabaseHelper(activity).getUser().getUserId();

        fill(activity, R.id.username_bt, R.id.save_settings, R.id.username_input, "Carla D.", R.id.password_input, "senha789");
        idleUntilToast("Dados atualizados!");
        fill(activity, R.id.email_bt, R.id.save_settings, R.id.email_input, "carla2@plusbr.test", R.id.password_input, "senha789");
        idleUntilToast("Dados atualizados!");
        fill(activity, R.id.phone_bt, R.id.save_settings, R.id.phone_input, "11988887777", R.id.password_input, "senha789");
        idleUntilToast("Dados atualizados!");
        // The watcher adds the separators while the user types the digits.
        fill(activity, R.id.date_birth_bt, R.id.save_settings, R.id.datebirth_input, "25121990", R.id.password_input, "senha789");
        idleUntilToast("Dados atualizados!");
        activity.findViewById(R.id.genre_bt).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        Spinner spinner = gender.findViewById(R.id.gender_spin);
        // Whatever item is at position 0 is chosen, and the server's gender is later compared with
        // that item's text.
        spinner.setSelection(0);
        ((EditText) gender.findViewById(R.id.password_input)).setText("senha789");
        gender.findViewById(R.id.save_settings).performClick();
        idleUntilToast("Dados atualizados!");
        Dialog password = fill(activity, R.id.passward_bt, R.id.save_settings, R.id.password_new_input, "nova1234",
                R.id.password_new2_input, "nova1234", R.id.password_input, "senha789");
        idleUntilToast("Dados atualizados!");
        // A successful change closes its dialog.
        assertFalse(password.isShowing());

        UserModel user = server(id);
        assertEquals("Carla D.", user.getName());
        assertEquals("carla2@plusbr.test", user.getEmail());
        // The phone typed as plain digits is stored as "11 98888-7777" and the date typed as
        // "25121990" as "25/12/1990", so the saved values are the formatted ones.
        assertEquals("11 98888-7777", user.getPhone());
        assertEquals("25/12/1990", user.getDate());
        assertEquals(spinner.getSelectedItem().toString(), user.getGender());
    }

    @Test
    public void editMistakesShowTheirMessages() throws Exception {
        MyAccountActivity activity = open("davi@plusbr.test", "senha789");
        // An empty name is refused before any request is made.
        fill(activity, R.id.username_bt, R.id.save_settings, R.id.username_input, "", R.id.password_input, "senha789");
        idleUntilToast("Preencha todos os campos");
        // "32131990" formats to 32/13/1990, a day and month out of range, so it is rejected.
        fill(activity, R.id.date_birth_bt, R.id.save_settings, R.id.datebirth_input, "32131990", R.id.password_input, "senha789");
        idleUntilToast("Data Invalida");
        fill(activity, R.id.passward_bt, R.id.save_settings, R.id.password_new_input, "nova1234",
                R.id.password_new2_input, "nova4321", R.id.password_input, "senha789");
        idleUntilToast("As senhas não confere");
        // With a wrong current password the dialog stays open, so the user can retry.
        Dialog dialog = fill(activity, R.id.username_bt, R.id.save_settings, R.id.username_input, "Davi", R.id.password_input, "errada");
        idleUntilToast("Senha incorreta");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void dateSeparatorCanBeErasedAndADateOfAnotherShapeIsInvalid() throws Exception {
        MyAccountActivity activity = open("helena@plusbr.test", "senha789");
        activity.findViewById(R.id.date_birth_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText date = dialog.findViewById(R.id.datebirth_input);
        date.append("2");
        date.append("5");
        // After two digits the watcher adds the separator itself.
        assertEquals("25/", date.getText().toString());
        date.getText().delete(2, 3);
        // Deleting the separator leaves it deleted instead of adding it again straight away.
        assertEquals("25", date.getText().toString());
        // Pasted with dashes.
        date.setText("25-12-1990");
        ((EditText) dialog.findViewById(R.id.password_input)).setText("senha789");
        // A date with dashes is not in the day/month/year slash shape and is refused.
        dialog.findViewById(R.id.save_settings).performClick();
        idleUntilToast("Data Invalida");
    }

    @Test
    public void socialAccountSetsAFirstPasswordBeforeEditing() throws Exception {
        storeConfiguration();
        // A social user is signed in with no password, and the backend account is created for it
        // through authenticateWithProfile.
        FirebaseAuth.signIn("uid-erica", null, "erica@plusbr.test", "Erica", null);
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class)
                .authenticateWithProfile(AppConfig.apiKey, "uid-erica", "Erica", "erica@plusbr.test", null).execute().body();
        DatabaseHelper db = new DatabaseHelper(context());
        // Replacing the local user makes the screen open as this social account without going
        // through open's sign-up.
        db.clearUsers();
        db.insertUser(user);
        MyAccountActivity activity = open(null, null);
        View setButton = activity.findViewById(R.id.password_set_bt);
        // An account without a password shows the button for setting one.
        assertEquals(View.VISIBLE, setButton.getVisibility());

        activity.findViewById(R.id.username_bt).performClick();
        // Edits are refused until a password exists.
        idleUntilToast("Defina uma senha antes.");
        fill(activity, R.id.password_set_bt, R.id.set_password_bt, R.id.password_set_input, "primeira1", R.id.password_set_input_2, "primeira2");
        idleUntilToast("As senhas não são as mesmas");
        fill(activity, R.id.password_set_bt, R.id.set_password_bt, R.id.password_set_input, "primeira1", R.id.password_set_input_2, "primeira1");
        idleUntilToast("Senha Definida com sucesso!");
        // After the password is set, the set button hides and the server reports that a password
        // is available.
        idleUntil(() -> setButton.getVisibility() == View.GONE);
        assertTrue(server(user.getUserId()).isPasswordAvailable());
    }

    @Test
    public void deactivationClearsTheSessionAndOpensLogIn() throws Exception {
        MyAccountActivity activity = open("fabio@plusbr.test", "senha789");
        fill(activity, R.id.deactive_bt, R.id.continue_delete_account, R.id.pass_et, "senha789", R.id.reason_et, "");
        // An empty reason stops deactivation with a message.
        idleUntilToast("Por favor, insira o motivo");
        fill(activity, R.id.deactive_bt, R.id.continue_delete_account, R.id.pass_et, "senha789", R.id.reason_et, "Não uso mais");
        // The id is read before the deactivation finishes, because it clears the session and the
        // local user.
        String id = new DatabaseHelper(activity).getUser().getUserId();
        idleUntilToast("Conta desativada");
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ConnectionUtils.isLoggedIn(activity));
        // After deactivation the server no longer returns the account, the session is cleared, and
        // the next screen is log-in.
        assertNull(server(id));
    }

    @Test
    public void offlineDeactivationOpensTheHome() throws Exception {
        MyAccountActivity activity = open("gabi@plusbr.test", "senha789");
        // Having no active network makes the app treat the device as offline, and the deactivation
        // then goes to MainActivity instead of log-in.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fill(activity, R.id.deactive_bt, R.id.continue_delete_account, R.id.pass_et, "senha789", R.id.reason_et, "Pausa");
        idleUntilToast("Conta desativada");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }
}
