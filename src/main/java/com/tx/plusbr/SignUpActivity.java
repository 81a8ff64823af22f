/*
 * Runs the account sign-up screen. It offers an email form plus phone, Google and Facebook sign-in
 * through AuthFlow and Firebase, and each path ends with a backend call that returns a UserModel.
 * The email path validates the main form, then opens a second dialog for birth date, gender and
 * password before registerUser posts everything through SignupApi. The social paths either use a
 * Firebase user who is already signed in or launch a sign-in screen whose result comes back to
 * onActivityResult, keyed by the three request codes. Every successful path stores the returned
 * user in DatabaseHelper, sets login_status in shared preferences and calls openProfileSelect,
 * which fetches the subscription status, saves it and replaces the task with
 * ProfileSelectActivity.
 */
package com.tx.plusbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tx.plusbr.network.model.ActiveStatus;
import com.tx.plusbr.network.model.UserModel;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.FirebaseAuthApi;
import app.network.api.SignupApi;
import app.network.api.SubscriptionApi;
import app.util2.MaskTextWatcher;
import app.util2.MessageDialog;

import auth.AuthFlow;
import auth.AuthResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the views and clients shared by the email and social flows. The email path waits on
 * progressDialog and the social paths show progressBar, while openProfileSelect cancels
 * progressDialog for all of them.
 */
public class SignUpActivity extends AppCompatActivity {
    private TextInputEditText nameInput;
    private TextInputEditText emailInput;
    private TextInputEditText usernameInput;
    private Button continueButton;
    private ImageButton backButton;
    private ProgressBar progressBar;
    /**
     * Non-cancelable wait dialog created in onCreate. It is shown by registerUser and cancelled on
     * every exit from registerUser and openProfileSelect.
     */
    private ProgressDialog progressDialog;
    private LinearLayout registerWithoutEmailLayout;
    private LinearLayout disableEmailRegisterLayout;
    private CardView facebookAuthButtonLarge;
    private CardView amazonAuthButtonLarge;
    private CardView googleAuthButtonLarge;
    private CardView phoneAuthButtonLarge;
    /**
     * Read in onCreate for the app configuration flags that decide which sign-in options and
     * layouts are visible.
     */
    private DatabaseHelper session;
    /**
     * Assigned in onCreate before any button listener is set, so the loginWith methods can read
     * getCurrentUser() from it.
     */
    FirebaseAuth firebaseAuth;
    /**
     * Replaced by a new dialog on each tap of the calendar icon. The new dialog opens on today's
     * date.
     */
    DatePickerDialog datePickerDialog;
    RequestQueue requestQueue;
    /**
     * The three request codes must stay distinct, since onActivityResult picks its branch by
     * comparing the returned code against each of them.
     */
    private static int phoneRequestCode = 1231;
    private static int facebookRequestCode = 1241;
    private static int googleRequestCode = 1251;

    private GoogleApiClient googleApiClient;
    private ImageView phoneAuthButton;
    private ImageView googleAuthButton;
    private ImageView facebookAuthButton;
    private ImageView amazonAuthButton;
    private TextView othersLoginText;



    /**
     * Second sign-up step, reached only after the continue button's checks pass. It inflates a
     * fresh dialog for birth date, gender and password, so values typed into an earlier copy are
     * not kept. It validates them when the complete button is tapped and then calls registerUser.
     */
    private void showPersonalDataDialog(String name, String username, String email){
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View dialogVi = LayoutInflater.from(this).inflate(R.layout.dialog_register_part2, null);
        builder.setView(dialogVi);
        final AlertDialog dialog = builder.create();
        // Tapping outside or pressing back cancels the dialog, and the cancel listener below
        // dismisses it. Nothing is registered in that case.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        TextInputLayout openCalendar = dialogVi.findViewById(R.id.openCalendar);
        EditText dateText = dialogVi.findViewById(R.id.dateText);
        Spinner genre = dialogVi.findViewById(R.id.genre);
        // The gender spinner lists the entries of R.array.genders in their resource order.
        ArrayList<String> strings = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.genders)));
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, strings);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genre.setAdapter(adp1);
        EditText passwordInput = dialogVi.findViewById(R.id.password_input);
        EditText passwordInputRepeat = dialogVi.findViewById(R.id.password_input_repeat);

        // The mask has ten characters, so a fully typed date such as 25/12/1990 is exactly ten
        // long. Ten is the minimum length the complete button accepts.
        dateText.addTextChangedListener(MaskTextWatcher.createMaskWatcher(dateText, "##/##/####"));

        openCalendar.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, like the picker's month argument, so today's
                // values can be passed to the picker unchanged.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                datePickerDialog = new DatePickerDialog(SignUpActivity.this,
                        new DatePickerDialog.OnDateSetListener(){
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker reports months from 0, so 1 is added before display.
                                // For example, year 1990, monthOfYear 2 and dayOfMonth 5 become
                                // 05/03/1990, with single digits padded so the text fits the mask.
                                int m = monthOfYear+1;
                                dateText.setText((dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth) + "/" + (m < 10 ? "0"+m : m) + "/" + year);
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // The close icon only dismisses the dialog. The main screen's fields keep their values, so
        // continue can be tapped again.
        ImageView close_iv = dialogVi.findViewById(R.id.close_iv);
        Button complete_register = dialogVi.findViewById(R.id.complet_register);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The parameter shadows the outer dialog variable, so this dismisses the dialog
                // that was cancelled.
                dialog.dismiss();
            }
        });
        complete_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the spinner label to a code. A label equal to homem, ignoring case, gives
                // 0, mulher gives 1, and any other entry gives 2.
                String selectedGenre = genre.getSelectedItem().toString();
                String gender = "";
                if (selectedGenre.equalsIgnoreCase("homem")){
                    gender = "0";
                }else if (selectedGenre.equalsIgnoreCase("mulher")){
                    gender = "1";
                }else {
                    gender = "2";
                }
                // Checks run in order and stop at the first failure: length, then day, month and
                // year ranges, then the passwords. The text is split on the slash into day, month
                // and year parts.
                if (dateText.getText().length() < 10){
                    new MessageDialog(SignUpActivity.this).showError("Data de nascimento invalida");
                }else {
                    // Day must be 1 to 31, month 1 to 12 and year 1900 to 2022. For example,
                    // 10/13/2000 fails on the month and 05/03/1899 fails on the year.
                    if (Integer.parseInt(dateText.getText().toString().split("/")[0]) <= 0
                            || Integer.parseInt(dateText.getText().toString().split("/")[0]) > 31){
                        new MessageDialog(SignUpActivity.this).showError("Dia de nascimento deve ser entre 1 a 31");
                    }else if (Integer.parseInt(dateText.getText().toString().split("/")[1]) <= 0
                            || Integer.parseInt(dateText.getText().toString().split("/")[1]) > 12){
                        new MessageDialog(SignUpActivity.this).showError("Mês de nascimento deve ser entre 1 a 12");
                    }else if (Integer.parseInt(dateText.getText().toString().split("/")[2]) < 1900
                            || Integer.parseInt(dateText.getText().toString().split("/")[2]) > 2022){
                        new MessageDialog(SignUpActivity.this).showError("Ano de nascimento invalido, você deve ter no minimo 6 anos");
                    }else {
                        // Both password fields must be filled, neither may exceed 18 characters,
                        // and the two must match exactly, case included.
                        if (passwordInput.getText().length() <= 0 || passwordInputRepeat.getText().length() <= 0){
                            new MessageDialog(SignUpActivity.this).showError("Preencha o campo de senha");
                        }else {
                            if (passwordInput.getText().length() > 18 || passwordInputRepeat.getText().length() > 18){
                                new MessageDialog(SignUpActivity.this).showError("A Senha não deve ser maior que 18 caracteres");
                            }else {
                                if (!passwordInput.getText().toString().equals(passwordInputRepeat.getText().toString())){
                                    new MessageDialog(SignUpActivity.this).showError("As senhas informadas não são iguais");
                                }else {
                                    // Name, username and email are read again from the main
                                    // screen's fields at tap time. They are sent with the masked
                                    // date text, the gender code and the password.
                                    registerUser(nameInput.getText().toString(), usernameInput.getText().toString(), emailInput.getText().toString(), dateText.getText().toString(), gender, passwordInput.getText().toString());
                                }
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * When firebaseAuth.getCurrentUser() is non-null and its getUid() is not empty, the backend
     * registration runs at once. Otherwise the Facebook sign-in screen is launched and the result arrives in
     * onActivityResult.
     */
    private void loginWithFacebook(){
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() != null){
            if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                String db_name = user.getDisplayName();
                // String.valueOf turns a missing photo Uri into the text null.
                // registerFacebookUser then parses that text back with Uri.parse.
                String db_url_image = String.valueOf(user.getPhotoUrl());
                String db_email = user.getEmail();

                 registerFacebookUser(db_name, db_url_image, db_email);
            }
        }else {
            // The bar is hidden while the sign-in screen takes over. The request offers only
            // Facebook, asks for the email permission and disables Smart Lock.
            progressBar.setVisibility(View.GONE);
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.FacebookBuilder()
                            .setPermissions(Arrays.asList("email"))
                            .build()
            );
            startActivityForResult(AuthFlow.getInstance().createSignInIntentBuilder().setAvailableProviders(providers)
                    .setSmartLockEnabled(false).build(), facebookRequestCode);
        }
    }

    /**
     * When a Firebase user already exists, the backend registration runs at once with that user's
     * profile. Otherwise a Google-only AuthFlow screen is launched that requests email and
     * profile, and its result returns under googleRequestCode. The progress bar stays visible
     * while that screen is open.
     */
    private void loginWithGoogle(){
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() != null){
            registerGoogleUser();
        }else {
            progressBar.setVisibility(View.VISIBLE);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.GoogleBuilder()
                            .setSignInOptions(gso)
                            .build()
            );
            startActivityForResult(AuthFlow.getInstance().createSignInIntentBuilder().setAvailableProviders(providers)
                    .setSmartLockEnabled(false).build(), googleRequestCode);
        }
    }

    /**
     * Starts phone sign-in. When there is no Firebase user, it launches an AuthFlow screen
     * offering only phone verification, and the result returns under phoneRequestCode.
     */
    private void loginWithPhone(){
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() != null){
            // The backend call is made only when both getUid() and getPhoneNumber() are non-empty.
            if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty() && FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null && !FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()){
                signInExistingUser();
            }
        }else {
            progressBar.setVisibility(View.GONE);
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.PhoneBuilder()
                            .build());
            startActivityForResult(AuthFlow.getInstance().createSignInIntentBuilder().setAvailableProviders(providers)
                    .build(), phoneRequestCode);
        }
    }

    /**
     * Sends the values from getUid() and getPhoneNumber() to the phone endpoint. Only HTTP 200
     * together with status "success" counts as signed in. In that case the stored user is replaced, the login
     * flag is set, and the flow goes on to profile selection.
     */
    private void signInExistingUser(){
        progressBar.setVisibility(View.VISIBLE);
        String db_phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        String db_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The request carries AppConfig.apiKey, the uid and the phone number. Both values are read
        // from FirebaseAuth.getInstance(), so a current user must exist when this method runs.
        RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class).authenticateWithPhone(AppConfig.apiKey, db_uid, db_phone).enqueue(new Callback<UserModel>() {
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200){
                    if (response.body().getStatus().equals("success")){
                        UserModel body = response.body();
                        DatabaseHelper databaseHelper = new DatabaseHelper(SignUpActivity.this);
                        databaseHelper.clearUsers();
                        databaseHelper.insertUser(body);
                        // Sets the login_status boolean in the preference file of the same name.
                        // saveLoginSession writes the same key for the email path.
                        SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        // Continues with the server's user id. Nothing on this path hides the
                        // progress bar; it goes away only when ProfileSelectActivity replaces this
                        // screen.
                        openProfileSelect(body.getUserId());
                    }else {
                        progressBar.setVisibility(View.GONE);
                        // When the server rejects the login, signOut() is called before the server's own
                        // message is shown.
                        FirebaseAuth.getInstance().signOut();
                        new MessageDialog(SignUpActivity.this).showError(response.body().getMessage());
                    }
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends uid, display name, email and the photo Uri parsed from db_url_image to
     * authenticateWithProfile. On HTTP 200 with status success, the user is stored, login_status
     * is set and openProfileSelect follows. A refusal signs out of Firebase, so the next tap of a
     * Facebook button finds no current user and starts a fresh sign-in. Any other HTTP code or a
     * network failure only shows a toast.
     */
    private void registerFacebookUser(String db_name, String db_url_image, String db_email){
        progressBar.setVisibility(View.VISIBLE);
        String db_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class).authenticateWithProfile(AppConfig.apiKey, db_uid, db_name, db_email, Uri.parse(db_url_image)).enqueue(new Callback<UserModel>() {
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200){
                    if (response.body().getStatus().equals("success")){
                        UserModel body = response.body();
                        DatabaseHelper databaseHelper = new DatabaseHelper(SignUpActivity.this);
                        databaseHelper.clearUsers();
                        databaseHelper.insertUser(body);
                        SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        openProfileSelect(body.getUserId());
                    }else {
                        progressBar.setVisibility(View.GONE);
                        FirebaseAuth.getInstance().signOut();
                        new MessageDialog(SignUpActivity.this).showError(response.body().getMessage());
                    }
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the current Firebase user's uid, email, name, photo Uri and phone to
     * authenticateWithProfileAndPhone, with email placed before name in the argument order. The
     * response is handled the same way as in registerFacebookUser, including signing out on a
     * refusal.
     */
    private void registerGoogleUser(){
        progressBar.setVisibility(View.VISIBLE);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String db_name = user.getDisplayName();
        String db_email = user.getEmail();
        Uri db_url_image = user.getPhotoUrl();
        String db_uid = user.getUid();
        // The phone number defaults to an empty string, so the request never carries null when
        // getPhoneNumber() is null.
        String db_phone = "";
        if (user.getPhoneNumber() != null){
            db_phone = user.getPhoneNumber();
        }

        RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class).authenticateWithProfileAndPhone(AppConfig.apiKey, db_uid, db_email,
                db_name, db_url_image, db_phone).enqueue(new Callback<UserModel>() {
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200){
                    if (response.body().getStatus().equals("success")){
                        UserModel body = response.body();
                        DatabaseHelper databaseHelper = new DatabaseHelper(SignUpActivity.this);
                        databaseHelper.clearUsers();
                        databaseHelper.insertUser(body);
                        SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        openProfileSelect(body.getUserId());
                    }else {
                        progressBar.setVisibility(View.GONE);
                        FirebaseAuth.getInstance().signOut();
                        new MessageDialog(SignUpActivity.this).showError(response.body().getMessage());
                    }
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Email sign-up request. The non-cancelable progress dialog stays up until a refused sign-up,
     * a network failure, or openProfileSelect cancels it.
     */
    private void registerUser(String name, String username, String email, String birt_date, String gender, String password){
        progressDialog.show();
        SignupApi signupApi = RetrofitProvider.getDefaultRetrofit().create(SignupApi.class);
        Call<UserModel> userModelCall = signupApi.signUp(AppConfig.apiKey,
                name, username, email, birt_date, gender, password);
        userModelCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Retrofit gives a null body for an unsuccessful HTTP code, so such responses take
                // the error branch and show the fallback string.
                UserModel userModel = response.body();

                // getStatus() is called only after the null check. On a refusal, the server's
                // getData() text is shown and the wait dialog is cancelled so the user can try
                // again.
                if (userModel != null && userModel.getStatus().equals("success")){
                    new MessageDialog(SignUpActivity.this).showSuccess( "Registrado com sucesso!");
                    // Passes the email typed on the main screen, not one from the response.
                    // saveLoginSession stores the session and moves on to openProfileSelect, which
                    // cancels the progress dialog.
                    saveLoginSession(userModel, userModel.getName(), emailInput.getText().toString(), userModel.getUserId());
                }else {
                    new MessageDialog(SignUpActivity.this).showError(userModel != null ? userModel.getData() : getString(R.string.something_went_wrong));
                    progressDialog.cancel();
                }
            }
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // The message joins a fixed text with the exception message, and the stack trace
                // is printed to the log.
                new MessageDialog(SignUpActivity.this).showError("Something went wrong." + t.getMessage());
                t.printStackTrace();
                progressDialog.cancel();
            }
        });
    }

    /**
     * Final step of every successful path. It requests the user's subscription status with the
     * user id, replaces the stored plan with the result, and starts ProfileSelectActivity with
     * NEW_TASK and CLEAR_TASK, so the back stack, including this screen, is removed. A non-200
     * code, an empty body or a network failure shows a generic error and cancels the progress
     * dialog.
     */
    private void openProfileSelect(String userId){
        RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class).getSubscriptionStatus(AppConfig.apiKey, userId, "")
                .enqueue(new Callback<ActiveStatus>() {
                    @Override
                    public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                        if (response.code() == 200 && response.body() != null){
                            ActiveStatus activeStatus = response.body();
                            DatabaseHelper databaseHelper = new DatabaseHelper(SignUpActivity.this);
                            databaseHelper.clearPlans();
                            // clearPlans is called before insertPlan, so the newly fetched status
                            // replaces any plan stored earlier.
                            databaseHelper.insertPlan(activeStatus);
                            Intent i = new Intent(SignUpActivity.this, ProfileSelectActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                            i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                            startActivity(i);
                            SignUpActivity.this.finish();
                            progressDialog.cancel();
                        }else {
                            new MessageDialog(SignUpActivity.this).showError(getResources().getString(R.string.something_went_wrong));
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveStatus> call, Throwable t) {
                        t.printStackTrace();
                        new MessageDialog(SignUpActivity.this).showError(getResources().getString(R.string.something_went_wrong));
                        progressDialog.cancel();
                    }
                });
    }

    public boolean isValidEmail(String email) {
        String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern emailPat = Pattern.compile(emailRegex);
        return emailPat.matcher(email).matches();
    }

    /**
     * Sets up the session for the email path. It writes name, email, id and two true flags to the
     * login_status preferences, replaces the stored user with userModel, and continues to
     * openProfileSelect with the model's user id. registerUser takes the name and id arguments
     * from the same userModel.
     */
    public void saveLoginSession(UserModel userModel, String name, String email, String id){
        SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("id", id);
        editor.putBoolean("status", true);
        editor.putBoolean("login_status", true);
        // apply() makes the values visible in memory at once and finishes the disk write in the
        // background.
        editor.apply();
        DatabaseHelper databaseHelper = new DatabaseHelper(SignUpActivity.this);
        databaseHelper.clearUsers();
        databaseHelper.insertUser(userModel);
        openProfileSelect(userModel.getUserId());
    }

    /**
     * Routes each sign-in result by its request code. On RESULT_OK, the matching backend call
     * runs, or the login method is called again when the Firebase user lacks the needed value.
     * Otherwise a toast is chosen from the AuthResponse, and the progress bar is hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == phoneRequestCode) {
            // The response is parsed before the result code is checked, but only the failure
            // branch reads it.
            AuthResponse response = AuthResponse.fromIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // After phone sign-in, getPhoneNumber() must be non-empty to call the backend. Otherwise the
                // phone flow starts again.
                if (!FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()){

                    signInExistingUser();

                }else {
                    loginWithPhone();
                }
            } else {
                // A null response shows the Cancelado toast and ends handling before getError() is
                // read.
                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // error code 1: no network
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // error code 0: unknown error
                if (response.getError().getErrorCode() == 0) {
                    Toast.makeText(this, "Error :" + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // Error codes other than 0 and 1 fall through to the generic message.
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }else if (requestCode == facebookRequestCode){
            AuthResponse response = AuthResponse.fromIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // An empty getUid() after a successful result sends the user back through
                // loginWithFacebook.
                if (!user.getUid().isEmpty()){
                    String db_name = user.getDisplayName();
                    String db_url_image = String.valueOf(user.getPhotoUrl());
                    String db_email = user.getEmail();
                    registerFacebookUser(db_name, db_url_image, db_email);
                }else {
                   loginWithFacebook();
                }
            } else {
                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.getError().getErrorCode() == 0) {
                    Toast.makeText(this, "Error :" + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }else if (requestCode == googleRequestCode){
            AuthResponse response = AuthResponse.fromIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // Unlike the phone branch, only a non-empty uid is required here.
                // registerGoogleUser substitutes an empty phone number when the user has none.
                if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()){
                    registerGoogleUser();
                }else {
                    loginWithGoogle();
                }
            } else {
                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.getError().getErrorCode() == 0) {
                    Toast.makeText(this, "Error :" + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * backButton routes here as well, so the on-screen back icon and the system back key close the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets up the screen in this order: theme and layout, the Volley queue, an analytics event,
     * the progress dialog, view lookups, visibility from the stored configuration flags, and
     * finally the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new DatabaseHelper(this);
        // setTheme runs before super.onCreate and setContentView, so the dark theme applies to the
        // inflated layout.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        try {
            // A failure while creating the Volley queue is only logged, and requestQueue then
            // stays null.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }catch (Exception e){
            Log.e("Erro init volley", e.getMessage());
        }
        // Logs a SELECT_CONTENT analytics event that names this screen each time the activity is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sign_up_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        try {
            googleApiClient.connect();
        }catch (Exception e){
            Log.e("ERRO IN GOOGLE API", e.getMessage());
        }
        // The wait dialog cannot be dismissed by the user. Only the registerUser and
        // openProfileSelect callbacks cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);
        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        usernameInput = findViewById(R.id.username);
        continueButton = findViewById(R.id.btn_register_continue);
        backButton = findViewById(R.id.des_back_iv);
        progressBar = findViewById(R.id.progress_bar);
        phoneAuthButton = findViewById(R.id.phoneAuthButton);
        facebookAuthButton = findViewById(R.id.facebookAuthButton);
        googleAuthButton = findViewById(R.id.googleAuthButton);
        amazonAuthButton = findViewById(R.id.amazonAuthButton);
        othersLoginText = findViewById(R.id.text_others_login);
        registerWithoutEmailLayout = findViewById(R.id.register_without_email);
        disableEmailRegisterLayout = findViewById(R.id.disable_register_email);
        facebookAuthButtonLarge = findViewById(R.id.facebookAuthButtonLarge);
        googleAuthButtonLarge = findViewById(R.id.googleAuthButtonLarge);
        amazonAuthButtonLarge = findViewById(R.id.amazonAuthButtonLarge);
        phoneAuthButtonLarge = findViewById(R.id.phoneAuthButtonLarge);


        // The caption for other logins is hidden only when all four social sign-in flags in the
        // configuration are false.
        if (!session.getConfiguration().getAppConfig().getLoginWithGoogle() && !session.getConfiguration().getAppConfig().getLoginWithPhone() && !session.getConfiguration().getAppConfig().getLoginWithFacebook() && !session.getConfiguration().getAppConfig().getLoginWithAmazon()){
            othersLoginText.setVisibility(View.GONE);
        }
        // Checks run in order: email pattern, a non-empty name of 2 to 32 characters, then a
        // non-empty username of 2 to 18 characters with no spaces. The first failure shows its
        // message and stops, and only a fully valid form opens the personal data dialog. For
        // example, the username x fails the length check.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidEmail(emailInput.getText().toString())){
                    new MessageDialog(SignUpActivity.this).showError("E-mail Invalido, tente novamente");
                    return;
                }
                if (nameInput.getText().toString().equals("")){
                    new MessageDialog(SignUpActivity.this).showError("Você deve informar um nome");
                    return;
                }

                if (nameInput.getText().length() < 2 || nameInput.getText().length() > 32){
                    new MessageDialog(SignUpActivity.this).showError("Nome muito longo ou muito curto, tente outro");
                    return;
                }
                if (usernameInput.getText().toString().equals("")){
                    new MessageDialog(SignUpActivity.this).showError("Você deve informar um nome de usuário");
                    return;
                }
                if (usernameInput.getText().length() < 2 || usernameInput.getText().length() > 18){
                    new MessageDialog(SignUpActivity.this).showError("Nome de Usuário muito longo ou muito curto, tente outro");
                    return;
                }
                if (usernameInput.getText().toString().contains(" ")){
                    new MessageDialog(SignUpActivity.this).showError("Nome de Usuário não deve conter espaço");
                    return;
                }
                showPersonalDataDialog(nameInput.getText().toString(), usernameInput.getText().toString(), emailInput.getText().toString());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When email login is off, register_without_email is shown and disable_register_email is
        // hidden. Otherwise both keep their visibility from the layout.
        if (!session.getConfiguration().getAppConfig().getLoginWithEmail()){
            registerWithoutEmailLayout.setVisibility(View.VISIBLE);
            disableEmailRegisterLayout.setVisibility(View.GONE);
        }

        // Each provider flag reveals both the small icon and the large card for that provider.
        // Buttons whose flag is false keep their visibility from the layout.
        if (session.getConfiguration().getAppConfig().getLoginWithFacebook()){
            facebookAuthButton.setVisibility(View.VISIBLE);
            facebookAuthButtonLarge.setVisibility(View.VISIBLE);
        }

        if (session.getConfiguration().getAppConfig().getLoginWithGoogle()){
            googleAuthButton.setVisibility(View.VISIBLE);
            googleAuthButtonLarge.setVisibility(View.VISIBLE);
        }

        if (session.getConfiguration().getAppConfig().getLoginWithPhone()){
            phoneAuthButton.setVisibility(View.VISIBLE);
            phoneAuthButtonLarge.setVisibility(View.VISIBLE);
        }
        if (session.getConfiguration().getAppConfig().getLoginWithAmazon()){
            amazonAuthButton.setVisibility(View.VISIBLE);
            amazonAuthButtonLarge.setVisibility(View.VISIBLE);
        }


        // Must be set before the listeners below can fire, since every loginWith method reads
        // getCurrentUser() from this field.
        firebaseAuth = FirebaseAuth.getInstance();
        // The small button and the large card of a provider share the same handler.
        phoneAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });
        phoneAuthButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });
        facebookAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        facebookAuthButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        googleAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });
        googleAuthButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });
        amazonAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        amazonAuthButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The toolbar home item closes the screen, and other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
