/*
 * Shows the signed-in user's account details and lets them change one detail at a time. onCreate
 * binds the views, wires the row listeners and calls loadUserProfile, which asks UserDetailsApi
 * for the user whose id DatabaseHelper holds locally, fills the text views and sets
 * passwordAvailable. Each edit dialog checks its inputs locally, then hands a field name, new
 * value and the typed password to updateUserField. On success updateUserField reloads the profile,
 * or, when the server answers with data "disable", clears the local session and restarts the app's
 * task. passwordAvailable is the shared state: while it is false every row except the set-password
 * row is refused, and showSetPasswordDialog with setPassword is the only way to turn it true.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.tx.plusbr.network.model.ResponseStatus;
import com.tx.plusbr.network.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import app.database.DatabaseHelper;

import app.network.RetrofitProvider;

import app.network.api.UserDetailsApi;
import app.network.api.SetPasswordApi;

import app.util2.ConnectionUtils;
import app.util2.MessageDialog;
import app.util2.AppTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.RequestOptions;

public class MyAccountActivity extends AppCompatActivity {

    /**
     * Shown when loadUserProfile starts; only its 200-with-body branch and its onFailure hide it
     * again.
     */
    private ProgressBar progressBar;
    private CircleImageView userImage;
    private LinearLayout usernameButton, emailButton, phoneButton, dateBirthButton, passwordButton, passwordSetButton, genreButton;
    private ProgressDialog progressDialog;

    private TextView usernameText, usernameSummaryText, emailText,
            emailSummaryText, phoneText, genreText, genreSummaryText, accountCreatedText;

    private Button deactivateButton;

    private String placeholder = "";
    /**
     * Starts as true, so until the first profile response arrives every edit row opens its dialog
     * and the set-password row refuses. loadUserProfile overwrites it from the server's answer,
     * and setPassword sets it to true after a successful call.
     */
    private Boolean passwordAvailable = true;

    /**
     * Builds a dialog that takes a birth date as day/month/year plus the account password and
     * sends it as field "date". Nothing is sent unless both the length check and the per-part
     * range check pass.
     */
    private void showDateBirthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_datebirth, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // Swaps the default dialog frame for the black_transparent color so only the inflated
        // layout is visible; getWindow() is called after create(), when the dialog has a window.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        EditText dateBirthInput = dialogView.findViewById(R.id.datebirth_input);
        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Back or a tap outside the dialog cancels it, because it is cancelable; this listener
        // then dismisses it explicitly.
        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        dateBirthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {



                // Append the separator after the day and the month, only while typing: a deletion
                // that brings the length back to 2 or 5 leaves the separator removed.
                if (count > before && (charSequence.length() == 2 || charSequence.length() == 5)) {
                    // setText moves the cursor to the start, so the next line puts it back at the
                    // end. Example: typing "1" then "2" gives length 2 with count 1 > before 0,
                    // and the text becomes "12/". The setText call fires onTextChanged again, but
                    // the new length is 3, so the separator is not appended twice.
                    dateBirthInput.setText(dateBirthInput.getText().toString() + "/");
                    dateBirthInput.setSelection(dateBirthInput.length());
                }




            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        update.setOnClickListener(view -> {


            // Exactly ten characters are needed, so "1/2/1990" (eight characters) gets the
            // fill-all-fields error rather than the invalid-date one. In the check below, the
            // regex runs first and && stops at the first false term, so parseInt only ever sees
            // groups of digits and cannot throw.
            if (passwordInput.length() > 0 && dateBirthInput.length() == 10) {


                // Each part is range-checked on its own. The day must be 1–31 whatever the month,
                // the month 1–12, and the year 1900 or later with no upper bound. A text of another
                // shape, such as a pasted "25-12-1990", is invalid as well.
                if (dateBirthInput.getText().toString().matches("\\d{2}/\\d{2}/\\d{4}")
                        && (Integer.parseInt(dateBirthInput.getText().toString().split("/")[0]) >=1 && Integer.parseInt(dateBirthInput.getText().toString().split("/")[0]) <=31)
                        && (Integer.parseInt(dateBirthInput.getText().toString().split("/")[1]) >=1 && Integer.parseInt(dateBirthInput.getText().toString().split("/")[1]) <=12)
                        && (Integer.parseInt(dateBirthInput.getText().toString().split("/")[2]) >=1900)) {
                    // The text is sent exactly as typed, e.g. "05/03/1990", with no reformatting.
                    updateUserField("date", dateBirthInput.getText().toString(), passwordInput.getText().toString(), dialog);
                }else{
                    new MessageDialog(this).showError("Data Invalida");
                }

            } else {
                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();
    }

    /**
     * Collects a new email address and the account password and sends them as field "email". Only
     * emptiness is checked here; a malformed address can only be rejected by the server, and
     * updateUserField then shows the server's message.
     */
    private void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_email, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        EditText emailInput = dialogView.findViewById(R.id.email_input);
        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        update.setOnClickListener(view -> {


            if (emailInput.length() > 0 && passwordInput.length() > 0) {
                updateUserField("email", emailInput.getText().toString(), passwordInput.getText().toString(), dialog);
            } else {
                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();
    }

    /**
     * Offers the entries of R.array.genders in a spinner and sends the chosen entry's text, as
     * displayed, as field "gender".
     */
    private void showGenreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_genre, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Spinner spinner = dialogView.findViewById(R.id.gender_spin);
        LinearLayout linearLayout = dialogView.findViewById(R.id.spinnerLayout);
        String[] gender = getResources().getStringArray(R.array.genders);

        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(gender));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);


        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        update.setOnClickListener(view -> {

            // The spinner starts on its first entry, so the selection test passes whenever the
            // array's first string is non-empty; the password is the input that usually triggers
            // the error.
            if (passwordInput.length() > 0 && spinner.getSelectedItem().toString().length() > 0) {
                updateUserField("gender", spinner.getSelectedItem().toString(), passwordInput.getText().toString(), dialog);
            } else {

                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();
    }

    /**
     * Changes the password through the same updateUserField path as the other fields. The new
     * password goes as the field value and the separately typed password goes as the password
     * argument.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_password, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        EditText newPasswordInput = dialogView.findViewById(R.id.password_new_input);
        EditText newPasswordInput2 = dialogView.findViewById(R.id.password_new2_input);

        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        update.setOnClickListener(view -> {


            if (newPasswordInput.length() > 0 && newPasswordInput2.length() > 0 && passwordInput.length() > 0) {

                // The comparison is exact and case-sensitive; a mismatch keeps the dialog open and
                // sends nothing.
                if (newPasswordInput.getText().toString().equals(newPasswordInput2.getText().toString())) {
                    updateUserField("password", newPasswordInput.getText().toString(), passwordInput.getText().toString(), dialog);

                } else {
                    new MessageDialog(this).showError("As senhas não confere");

                }

            } else {

                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();
    }

    /**
     * Collects a phone number and the account password and sends them as field "phone".
     */
    private void showPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_phone, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);


        CountryCodePicker countryCodePicker = dialogView.findViewById(R.id.ccp);
        AppCompatEditText phoneInput = dialogView.findViewById(R.id.phone_input);

        // Registering the input lets the picker reformat the digits for the selected country while
        // they are typed.
        countryCodePicker.registerPhoneNumberTextView(phoneInput);
        countryCodePicker.enablePhoneAutoFormatter(true);

        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        update.setOnClickListener(view -> {


            if (phoneInput.length() > 0 && passwordInput.length() > 0) {
                // The input's text is sent as it stands after formatting; the picker's selected
                // country is not read here.
                updateUserField("phone", phoneInput.getText().toString(), passwordInput.getText().toString(), dialog);
            } else {

                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();
    }


    /**
     * Collects a new display name and the account password and sends them as field "name".
     */
    private void showUsernameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_username, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);


        EditText usernameInput = dialogView.findViewById(R.id.username_input);

        // Pre-fills the current name from the screen; before the profile has loaded this is
        // whatever the layout shows.
        usernameInput.setText(usernameText.getText());

        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        Button update = dialogView.findViewById(R.id.save_settings);


        close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        update.setOnClickListener(view -> {


            if (usernameInput.length() > 0 && passwordInput.length() > 0) {
                updateUserField("name", usernameInput.getText().toString(), passwordInput.getText().toString(), dialog);
            } else {

                new MessageDialog(this).showError("Preencha todos os campos");
            }

        });

        dialog.show();


    }

    /**
     * Fetches the profile asynchronously and pushes it into the views on the main thread. It is
     * called from onCreate and again after every successful update or password set, so the screen
     * always shows the server's copy rather than what was typed.
     */
    private void loadUserProfile() {

        progressBar.setVisibility(View.VISIBLE);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        UserDetailsApi userDetailsApi = RetrofitProvider.getDefaultRetrofit().create(UserDetailsApi.class);
        // The user id comes from the locally stored user, so this screen needs a user saved in
        // DatabaseHelper before it opens.
        Call<UserModel> call = userDetailsApi.getUserDetails(AppConfig.apiKey, databaseHelper.getUser().getUserId());
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Any other status or an empty body leaves the previous values on screen.
                if (response.code() == 200 && response.body() != null) {
                    progressBar.setVisibility(View.GONE);
                    final UserModel user = response.body();

                    // The same account icon is shown while the image loads and when it fails to
                    // load.
                    RequestOptions placeholdeOption = new RequestOptions().placeholder(R.drawable.ic_account_circle_black).error
                            (R.drawable.ic_account_circle_black);

                    Glide.with(MyAccountActivity.this).load(user.getImageUrl())
                            .apply(placeholdeOption).into(userImage);


                    usernameText.setText(user.getName());
                    usernameSummaryText.setText(user.getName());
                    emailText.setText(user.getEmail());
                    emailSummaryText.setText(user.getEmail());
                    phoneText.setText(user.getPhone());
                    genreText.setText(user.getGender());
                    genreSummaryText.setText(user.getGender());

                    // Same object as user; the join date is shown as the server formats it.
                    accountCreatedText.setText(response.body().getJoinDate());

                    // The flag and the visibility of the set-password row are always set together,
                    // so the row is visible exactly when the account has no password.
                    if (!user.isPasswordAvailable()) {

                        passwordAvailable = false;
                        passwordSetButton.setVisibility(View.VISIBLE);
                    } else {
                        passwordAvailable = true;
                        passwordSetButton.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Seven of the eight listeners refuse with "Defina uma senha antes." while passwordAvailable
     * is false. The set-password listener is the inverse and only opens its dialog while the flag
     * is false.
     */
    private void setupClickListeners() {
        usernameButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                this.showUsernameDialog();
            }
        });

        emailButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                this.showEmailDialog();

            }
        });

        dateBirthButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                showDateBirthDialog();
            }


        });

        phoneButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                showPhoneDialog();
            }


        });

        passwordButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                showPasswordDialog();
            }


        });

        passwordSetButton.setOnClickListener(view -> {
            // With the default true value this refuses until a profile response says the account
            // has no password.
            if (passwordAvailable) {

                new MessageDialog(this).showError("Não é possivel definir outra senha");

            } else {
                showSetPasswordDialog();

            }


        });

        genreButton.setOnClickListener(view -> {
            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                showGenreDialog();
            }


        });

        deactivateButton.setOnClickListener(view -> {

            if (!passwordAvailable) {
                new MessageDialog(this).showError("Defina uma senha antes.");

            } else {
                showDisableAccountDialog();
            }

        });
    }


    /**
     * Must run before setupClickListeners and loadUserProfile, which use these fields; onCreate
     * calls the three in that order.
     */
    private void bindViews() {

        progressBar = findViewById(R.id.progress_bar);


        userImage = findViewById(R.id.user_iv);

        usernameButton = findViewById(R.id.username_bt);
        emailButton = findViewById(R.id.email_bt);
        phoneButton = findViewById(R.id.phone_bt);
        dateBirthButton = findViewById(R.id.date_birth_bt);
        passwordButton = findViewById(R.id.passward_bt);
        passwordSetButton = findViewById(R.id.password_set_bt);

        usernameText = findViewById(R.id.username_text_1);
        usernameSummaryText = findViewById(R.id.username_text_2);

        emailText = findViewById(R.id.email_text_1);
        emailSummaryText = findViewById(R.id.email_text_2);

        phoneText = findViewById(R.id.phone_number_text);
        genreText = findViewById(R.id.genre_text);

        genreSummaryText = findViewById(R.id.genre_text_2);

        accountCreatedText = findViewById(R.id.account_created_text);

        deactivateButton = findViewById(R.id.deactive_bt);
        genreButton = findViewById(R.id.genre_bt);

    }

    /**
     * Sends one change to the server: field_type picks the attribute ("name", "email", "phone",
     * "date", "gender", "password" or "disable" from this class), field_value is the new value
     * (the reason, for "disable") and password is what the user typed in the dialog's password
     * field. The dialog is passed in so that it can be closed only once the server has accepted
     * the change.
     */
    private void updateUserField(String field_type, String field_value, String password, AlertDialog dialog) {

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        UserDetailsApi userDetailsApi = RetrofitProvider.getDefaultRetrofit().create(UserDetailsApi.class);
        Call<UserModel> call = userDetailsApi.updateUserDetails(AppConfig.apiKey,
                databaseHelper.getUser().getUserId(),
                field_type, field_value, password);
        call.enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // On every failure branch the dialog is left open, so the entries can be corrected
                // and sent again.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        new MessageDialog(MyAccountActivity.this).showSuccess(response.body().getMessage());

                        // The account was deactivated: drop the local session and restart
                        if(response.body().getData().equalsIgnoreCase("disable")){

                            clearSession();

                            // Both targets are started with NEW_TASK and CLEAR_TASK, which empties
                            // the back stack so back cannot return to this account screen. Online
                            // the user lands on the login screen, and offline on MainActivity.
                            if (ConnectionUtils.isConnected(MyAccountActivity.this)) {
                                Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MyAccountActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                            // The dialog is dismissed before finish() so its window does not
                            // outlive the activity.
                            dialog.dismiss();

                            finish();




                        }else {
                            dialog.dismiss();
                            // Reloading pulls the changed value back from the server and
                            // recomputes passwordAvailable.
                            loadUserProfile();
                        }
                    } else {

                        new MessageDialog(MyAccountActivity.this).showError(response.body().getMessage());

                    }

                } else {

                    new MessageDialog(MyAccountActivity.this).showError("Erro ao atualizar informações");
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // Network or parsing failures show the exception message; the dialog stays open.
                new MessageDialog(MyAccountActivity.this).showError("Ocorreu um erro: " + t.getMessage());
                t.printStackTrace();
            }
        });


    }

    /**
     * Sets a first password for an account that has none, sending it with the current Firebase
     * user's uid. A non-cancelable progress dialog blocks the screen until the call ends, and it
     * is dismissed on every path: success, error status, failure, or no Firebase user.
     */
    private void setPassword(String password, AlertDialog dialog) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Without a signed-in Firebase user no request is made; the error is shown and both
        // dialogs close.
        if (firebaseUser != null) {
            String firebaseUid = firebaseUser.getUid();

            DatabaseHelper databaseHelper = new DatabaseHelper(this);

            SetPasswordApi setPasswordApi = RetrofitProvider.getDefaultRetrofit().create(SetPasswordApi.class);
            Call<ResponseStatus> call = setPasswordApi.setPassword(AppConfig.apiKey, databaseHelper.getUser().getUserId(), password, firebaseUid);
            call.enqueue(new Callback<ResponseStatus>() {
                @Override
                public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            ResponseStatus responseStatus = response.body();
                            if (responseStatus.getStatus().equalsIgnoreCase("success")) {



                                new MessageDialog(MyAccountActivity.this).showSuccess("Senha Definida com sucesso!");
                                loadUserProfile();
                                // Set right away so the edit rows unlock before the reload
                                // finishes; the reload's response then sets the flag again from
                                // server data.
                                passwordAvailable = true;

                            } else {
                                new MessageDialog(MyAccountActivity.this).showError(getString(R.string.something_went_text));
                            }
                        } else {
                            new MessageDialog(MyAccountActivity.this).showError(getString(R.string.something_went_text));
                        }

                    } else {
                        new MessageDialog(MyAccountActivity.this).showError(getString(R.string.something_went_text));
                    }
                    // Unlike updateUserField, both dialogs close whatever the outcome, so a failed
                    // attempt needs the dialog to be reopened.
                    progressDialog.dismiss();
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseStatus> call, Throwable t) {
                    new MessageDialog(MyAccountActivity.this).showError(getString(R.string.something_went_text));
                    Log.e("ProfileActivity", t.getLocalizedMessage());
                    progressDialog.dismiss();
                    dialog.dismiss();
                }
            });
        } else {
            new MessageDialog(this).showError(getString(R.string.something_went_text));
            dialog.dismiss();
            progressDialog.dismiss();
        }
    }

    /**
     * Takes the new password twice and calls setPassword only when both entries are non-empty and
     * identical.
     */
    private void showSetPasswordDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_set_password, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // Matches the background used by the other dialogs; cancelable is set on the builder here
        // and is carried into the created dialog.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        EditText passwordInput = view.findViewById(R.id.password_set_input);
        EditText passwordConfirmInput = view.findViewById(R.id.password_set_input_2);
        Button savePassword = view.findViewById(R.id.set_password_bt);
        ImageView close = view.findViewById(R.id.close_iv);

        close.setOnClickListener(view1 -> dialog.dismiss());


        savePassword.setOnClickListener(view1 -> {

            if (passwordInput.length() > 0 && passwordConfirmInput.length() > 0) {
                if (passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {

                    setPassword(passwordInput.getText().toString(), dialog);

                } else {
                    new MessageDialog(this).showError("As senhas não são as mesmas");
                }
            } else {
                new MessageDialog(this).showError("Preencha todos os campos");
            }


        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        dialog.show();
    }

    /**
     * Asks for the password and a reason and sends a "disable" update through updateUserField.
     * When the server answers with data "disable", that method clears the session and leaves this
     * screen.
     */
    private void showDisableAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v1 = inflater.inflate(R.layout.dialog_disable_account, null);
        builder.setView(v1);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        final EditText passwordEditText = v1.findViewById(R.id.pass_et);
        final EditText reasonEditText = v1.findViewById(R.id.reason_et);
        Button continueDeleteAccount = v1.findViewById(R.id.continue_delete_account);
        ImageView close_iv = v1.findViewById(R.id.close_iv);

        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
        });

        continueDeleteAccount.setOnClickListener(v -> {

            final String password = passwordEditText.getText().toString();
            final String reason = reasonEditText.getText().toString();

            // The password is checked before the reason, so only the first missing entry is
            // reported.
            if (TextUtils.isEmpty(password)) {
                new MessageDialog(MyAccountActivity.this).showError("Por favor, insira sua senha");
            } else if (TextUtils.isEmpty(reason)) {
                new MessageDialog(MyAccountActivity.this).showError("Por favor, insira o motivo");
            } else {
                // The reason goes as the field value; the dialog remains open if the server
                // refuses.
                updateUserField("disable", reason, password, dialog);
            }

        });

        close_iv.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the chosen theme is in place when
        // the layout is inflated.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.myprofile_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Logs a select_content analytics event naming this screen each time the activity is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "my_account_activity");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);

        bindViews();
        setupClickListeners();
        // Runs last because the response callback writes into the views bound above.
        loadUserProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this activity, like back, instead of navigating to
        // a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wipes the local account state after deactivation: the stored downloads, users and plans are
     * deleted and Firebase is signed out. The profile_status and login_status flags are then set
     * to false. Each flag lives in its own preferences file with the same name as its key.
     */
    public void clearSession() {
        DatabaseHelper database = new DatabaseHelper(this);
        database.clearDownloads();
        database.clearUsers();
        database.clearPlans();

        FirebaseAuth.getInstance().signOut();

        SharedPreferences sharedPref2 = this.getSharedPreferences("profile_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPref2.edit();
        editor2.putBoolean("profile_status", false);
        // apply() queues the write in the background; the commit() that follows writes
        // synchronously and returns only after the write finishes.
        editor2.apply();
        editor2.commit();

        SharedPreferences sharedPref3 = this.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPref3.edit();
        editor3.putBoolean("login_status", false);
        editor3.apply();
        editor3.commit();


    }

}
