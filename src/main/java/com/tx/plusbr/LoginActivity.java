/*
 * Runs the sign-in screen and turns any successful sign-in into a locally stored user and plan
 * record before opening ProfileSelectActivity. Email and password go straight to LoginApi. Phone,
 * the email provider and Google go through an AuthFlow sign-in intent; its result comes back in
 * onActivityResult and is then exchanged with the backend through FirebaseAuthApi. Every success
 * path clears and reinserts the user in DatabaseHelper, sets the "login_status" preference and
 * ends in loadActiveStatusAndOpenProfile. onCreate reads the stored app configuration to decide
 * which provider buttons appear. progressBar, progressDialog and the clickability of signInButton
 * are shared busy state that each failure branch resets.
 */
package com.tx.plusbr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.network.model.ActiveStatus;
import com.tx.plusbr.network.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import com.facebook.appevents.AppEventsLogger;

import auth.AuthFlow;
import auth.AuthResponse;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.DatabaseHelper;

import app.network.RetrofitProvider;
import app.network.api.FirebaseAuthApi;
import app.network.api.LoginApi;
import app.network.api.SubscriptionApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.MessageDialog;

public class LoginActivity extends AppCompatActivity {

    /**
     * The three request codes tell onActivityResult which AuthFlow launch a result belongs to.
     * They are never reassigned in this class, so the values must stay distinct from each other.
     */
    private static int PHONE_SIGN_IN_REQUEST = 123;
    private static int EMAIL_SIGN_IN_REQUEST = 124;
    private static int GOOGLE_SIGN_IN_REQUEST = 125;
    /**
     * Each provider has a small and a large button. Both are made visible together and get the
     * same click handler.
     */
    private ImageView facebookButton, googleButton, phoneButton, amazonButton;
    private CardView facebookButtonLarge, googleButtonLarge, phoneButtonLarge, amazonButtonLarge;
    private CircleImageView profilePhoto;
    /**
     * Assigned in onCreate before any click listener can run. The sign-in methods use it only for
     * the null-user check and call FirebaseAuth.getInstance() everywhere else.
     */
    FirebaseAuth firebaseAuth;
    private EditText emailInput;
    private EditText passwordInput;
    private Button signInButton;
    private TextView resetPasswordText, loginText, otherLoginText;
    private ImageView logoImage;
    private ProgressBar progressBar;
    private ImageButton backButton;
    /**
     * Created non-cancelable in onCreate. The email/password path shows it, and only
     * loadActiveStatusAndOpenProfile or a failure branch cancels it.
     */
    private ProgressDialog progressDialog;
    /**
     * Used here only to read the app configuration. The network callbacks each build their own
     * DatabaseHelper for writes.
     */
    private DatabaseHelper sessionManager;
    /**
     * When email login is disabled, loginWithoutEmailLayout is shown and disableEmailLayout is
     * hidden.
     */
    private LinearLayout loginWithoutEmailLayout, disableEmailLayout;

    /**
     * With no Firebase user, opens the AuthFlow UI offering only the email provider, and the
     * result returns under EMAIL_SIGN_IN_REQUEST. With a signed-in user whose uid is non-empty, it
     * skips the UI and registers that user's profile with the backend directly.
     */
    private void signInWithEmail() {
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() == null) {
            // The bar is hidden again because the launched sign-in screen takes over. In the else
            // branch it stays visible until registerSocialUser's callback hides it on failure or
            // the activity finishes.
            progressBar.setVisibility(View.GONE);
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.EmailBuilder()
                            .setScopes(Arrays.asList("email")).build());
            // Smart Lock is turned off, so the provider screen always asks for credentials instead
            // of offering saved ones.
            AuthFlow.Builder builder = AuthFlow.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setSmartLockEnabled(false);

            startActivityForResult(
                    builder.build(),
                    EMAIL_SIGN_IN_REQUEST);
        } else if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // String.valueOf turns a null photo URL into the text "null", which registerSocialUser
            // then parses as a Uri.
            registerSocialUser(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());

        }

    }

    /**
     * Same shape as signInWithEmail, but it offers Google as the only provider. An already
     * signed-in user goes to registerFirebaseUser, which also sends the phone number.
     */
    private void signInWithGoogle() {
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() == null) {
            progressBar.setVisibility(View.GONE);
            String googleClientId = sessionManager.getConfiguration().getAppConfig().getGoogleClientId();
            // Requests an ID token for the web client id from string resources, plus email and
            // basic profile, so the resulting Firebase user carries a display name, email and
            // photo for the backend call.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.GoogleBuilder().setSignInOptions(gso).build()
            );
            AuthFlow.Builder builder = AuthFlow.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setSmartLockEnabled(false);

            startActivityForResult(
                    builder.build(),
                    GOOGLE_SIGN_IN_REQUEST);
        } else {
            registerFirebaseUser();
        }

    }

    /**
     * Blocks the sign-in button and shows the non-cancelable dialog before the request, so
     * repeated taps cannot send a second login. Every failure branch re-enables the button. On
     * success the dialog stays up until loadActiveStatusAndOpenProfile resolves.
     */
    private void loginWithEmailPassword(final String email, String password) {
        signInButton.setClickable(false);
        progressDialog.show();
        LoginApi service = RetrofitProvider.getDefaultRetrofit().create(LoginApi.class);
        Call<UserModel> loginCall = service.login(AppConfig.apiKey, email, password);
        loginCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Only an HTTP 200 reads the body, and the body is assumed non-null there. Any
                // other code falls to the generic error.
                if (response.code() == 200) {
                    // Compared case-insensitively here, while the Firebase-based paths use exact
                    // equals("success").
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        UserModel userModel = response.body();
                        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

                        // Removes any previously stored user before inserting this one, so later
                        // getUser() calls see the account that just signed in.
                        db.clearUsers();
                        db.insertUser(userModel);
                        // Marks the app as logged in through the "login_status" preference file,
                        // under a key of the same name.
                        SharedPreferences.Editor editor = getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        // Reads the user id back from the database rather than from userModel,
                        // unlike the other success paths.
                        loadActiveStatusAndOpenProfile(db.getUser().getUserId());
                    } else {
                        MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                        // The server's explanation comes from getData() on this endpoint, whereas
                        // the FirebaseAuthApi paths show getMessage().
                        messageDialog.show(response.body().getData());
                        progressDialog.dismiss();
                        signInButton.setClickable(true);
                    }
                } else {
                    progressDialog.cancel();
                    MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                    messageDialog.show(getString(R.string.error_toast));
                    signInButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressDialog.cancel();
                MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                messageDialog.show(getString(R.string.error_toast));
                signInButton.setClickable(true);
            }
        });
    }

    /**
     * With no Firebase user, opens the AuthFlow phone provider under PHONE_SIGN_IN_REQUEST.
     * Otherwise it proceeds to the backend only when the current user has a non-empty uid and a
     * non-null, non-empty phone number.
     */
    private void signInWithPhone() {
        progressBar.setVisibility(View.VISIBLE);
        if (firebaseAuth.getCurrentUser() == null) {
            progressBar.setVisibility(View.GONE);
            List<AuthFlow.IdpConfig> providers = Arrays.asList(
                    new AuthFlow.IdpConfig.PhoneBuilder().build()
            );
            // No Smart Lock setting is applied here, so the builder's default is used, unlike the
            // email and Google flows.
            startActivityForResult(
                    AuthFlow.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .build(),
                    PHONE_SIGN_IN_REQUEST);
        } else if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty() && FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null && !FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {
            loginFirebaseUser();
        }

    }

    /**
     * Exchanges the current Firebase uid and phone number for a backend UserModel. It requires a
     * signed-in Firebase user; callers check this first.
     */
    private void loginFirebaseUser() {
        progressBar.setVisibility(View.VISIBLE);
        String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuthApi service = RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class);
        Call<UserModel> authCall = service.authenticateWithPhone(AppConfig.apiKey, uid, phoneNumber);
        authCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200) {
                    // Success stores the user and login flag exactly as the email/password path
                    // does, then loads the plan.
                    if (response.body().getStatus().equals("success")) {
                        UserModel userModel = response.body();
                        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

                        db.clearUsers();
                        db.insertUser(userModel);
                        SharedPreferences.Editor editor = getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        loadActiveStatusAndOpenProfile(userModel.getUserId());
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Signing out of Firebase on a rejected status means the next tap on the
                        // phone buttons launches the sign-in UI again instead of resubmitting the
                        // same rejected user.
                        FirebaseAuth.getInstance().signOut();
                        MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                        messageDialog.show(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // A network failure hides the bar but keeps the Firebase session, so retrying goes
                // straight to the backend call.
                progressBar.setVisibility(View.GONE);
                new MessageDialog(LoginActivity.this).show(getString(R.string.error_toast));
            }
        });
    }

    /**
     * Registers a Firebase user with the backend by uid, name, email and photo, without a phone
     * number. Used for the email-provider flow. The success and rejection handling mirrors
     * loginFirebaseUser.
     */
    private void registerSocialUser(String mUserName, String mUriPhoto, String mUserEmail) {

        progressBar.setVisibility(View.VISIBLE);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Uri.parse does no validation, so the text "null" from a missing photo still becomes a
        // Uri and is sent.
        Uri userPhoto = Uri.parse(mUriPhoto);
        FirebaseAuthApi service = RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class);
        Call<UserModel> authCall = service.authenticateWithProfile(AppConfig.apiKey, uid, mUserName, mUserEmail, userPhoto);
        authCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equals("success")) {
                        UserModel userModel = response.body();
                        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

                        db.clearUsers();
                        db.insertUser(userModel);
                        SharedPreferences.Editor editor = getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        loadActiveStatusAndOpenProfile(userModel.getUserId());
                    } else {
                        progressBar.setVisibility(View.GONE);
                        FirebaseAuth.getInstance().signOut();
                        MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                        messageDialog.show(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog(LoginActivity.this).show(getString(R.string.error_toast));
            }
        });
    }

    /**
     * Registers the current Firebase user with profile data and phone together; used for the
     * Google flow. A missing phone number is sent as an empty string, so the backend always
     * receives a value. The photo Uri is passed as returned and may be null.
     */
    private void registerFirebaseUser() {
        progressBar.setVisibility(View.VISIBLE);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String user_name = currentUser.getDisplayName();
        String user_email = currentUser.getEmail();
        Uri user_imageUrl = currentUser.getPhotoUrl();
        String uid = currentUser.getUid();
        String phoneNumber;
        if (currentUser.getPhoneNumber() != null) {
            phoneNumber = currentUser.getPhoneNumber();
        } else {
            phoneNumber = "";
        }
        FirebaseAuthApi service = RetrofitProvider.getDefaultRetrofit().create(FirebaseAuthApi.class);
        // This endpoint takes email before name, while authenticateWithProfile takes name before
        // email.
        Call<UserModel> authCall = service.authenticateWithProfileAndPhone(AppConfig.apiKey, uid, user_email, user_name, user_imageUrl, phoneNumber);
        authCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equals("success")) {
                        UserModel userModel = response.body();
                        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

                        db.clearUsers();
                        db.insertUser(userModel);
                        SharedPreferences.Editor editor = getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();
                        editor.commit();
                        loadActiveStatusAndOpenProfile(userModel.getUserId());
                    } else {
                        progressBar.setVisibility(View.GONE);
                        FirebaseAuth.getInstance().signOut();
                        MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                        messageDialog.show(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog(LoginActivity.this).show(getString(R.string.error_toast));
            }
        });
    }

    /**
     * matches() requires the whole string to fit the pattern. The local part allows letters,
     * digits and the listed symbols. The domain is either a bracketed dotted quad of 1 to 3 digit
     * groups, or one or more dot-terminated labels of letters, digits or hyphens followed by at
     * least two letters.
     */
    public boolean isValidEmail(String emailaddress) {
        String regExpn = "^[a-zA-Z0-9.!#$%&\'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        CharSequence inputStr = emailaddress;
        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    /**
     * Final step of every successful sign-in. It fetches the subscription status for the user id,
     * with an empty third argument, replaces the stored plans, and opens ProfileSelectActivity.
     */
    public void loadActiveStatusAndOpenProfile(String uId) {

        SubscriptionApi service1 = RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class);
        Call<ActiveStatus> planCall = service1.getSubscriptionStatus(AppConfig.apiKey, uId, "");
        planCall.enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                if (response.code() == 200){
                    if (response.body() != null){
                        ActiveStatus activeStatus = response.body();
                        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);

                        // Clears old plans first so the stored plan reflects only this user's
                        // status.
                        db.clearPlans();
                        db.insertPlan(activeStatus);

                        Intent mainIntent = new Intent(LoginActivity.this, ProfileSelectActivity.class);
                                            // NEW_TASK together with CLEAR_TASK empties the
                                            // existing task, so back from the profile screen
                                            // cannot return here or to anything beneath.
                                            // NO_ANIMATION suppresses the transition.
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(mainIntent);
                                            finish();
                        // The dialog is cancelled after finish() so it is not left attached to the
                        // finishing activity.
                        progressDialog.cancel();
                    }
                } else {
                    // A non-200 status leaves the user stored but not forwarded. The button is
                    // re-enabled so the user can sign in again.
                    new MessageDialog(LoginActivity.this).show(getString(R.string.error_toast));
                    progressDialog.cancel();
                    signInButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
                t.printStackTrace();
                MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                // Unlike the other failure dialogs, this one appends the throwable's message to
                // "Ocorreu um erro:".
                messageDialog.show("Ocorreu um erro:" + t.getMessage());
                progressDialog.cancel();
                signInButton.setClickable(true);
            }
        });
    }

    /**
     * Dispatches on the request code. On RESULT_OK each flow continues to its backend exchange. On
     * any other result, a null AuthResponse is reported as "Cancelado", error code 1 as "Sem
     * Internet" and error code 0 as "Error :" plus the error, and anything else as the generic
     * something_went_wrong text. Every branch hides the progress bar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PHONE_SIGN_IN_REQUEST) {

            AuthResponse response = AuthResponse.fromIntent(data);

            if (resultCode == RESULT_OK) {

                // The phone flow continues to the backend only when the signed-in user has a
                // non-empty phone number. Otherwise it re-enters signInWithPhone, which relaunches
                // the UI only if no Firebase user is signed in.
                if (!FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {

                    loginFirebaseUser();
                } else {

                    signInWithPhone();
                }
            } else {

                if (response == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The response is known to be non-null here, and getError() is read without a null
                // check.
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Sem Internet", Toast.LENGTH_SHORT).show();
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
        } else if (requestCode == EMAIL_SIGN_IN_REQUEST) {

            AuthResponse response = AuthResponse.fromIntent(data);

            if (resultCode == RESULT_OK) {

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // A non-empty uid sends the profile to registerSocialUser. An empty one falls back
                // to signInWithEmail.
                if (!user.getUid().isEmpty()) {

                    registerSocialUser(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());
                } else {
                    signInWithEmail();

                }

            } else {

                if (response == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Sem Internet", Toast.LENGTH_SHORT).show();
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

        } else if (requestCode == GOOGLE_SIGN_IN_REQUEST) {

            AuthResponse response = AuthResponse.fromIntent(data);
            if (resultCode == RESULT_OK) {

                // A non-empty uid goes to registerFirebaseUser. An empty one falls back to
                // signInWithGoogle, which relaunches the UI only when no user is signed in.
                if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {
                    registerFirebaseUser();
                } else {
                    signInWithGoogle();
                }
            } else {

                if (response == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.getError().getErrorCode() == 1) {
                    // Same cancellation and error handling as the other two flows. Only the
                    // capitalisation of this toast differs.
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


    @Override
    public void onBackPressed() {
        // Calls finish() after the default back handling, so this activity always ends on back.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the dark theme applies to
        // the inflated layout.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sessionManager = new DatabaseHelper(this);

        FirebaseAnalytics mFirebaseAnalytics;
        // Logs a SELECT_CONTENT analytics event identifying this screen each time it is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle select_params = new Bundle();
        select_params.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        select_params.putString(FirebaseAnalytics.Param.ITEM_NAME, "login_activity");
        select_params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, select_params);

        // Log content view event
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle fbparams = new Bundle();
        fbparams.putString("fb_content_id", "id");
        fbparams.putString("fb_content_type", "activity");
        logger.logEvent("Ver conteúdo", fbparams);

        // Built once here and reused by every sign-in attempt. Being non-cancelable, it can only
        // be closed by the code paths that cancel or dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        signInButton = findViewById(R.id.signin);
        resetPasswordText = findViewById(R.id.reset_pass);
        progressBar = findViewById(R.id.progress_bar);
        profilePhoto = findViewById(R.id.profile_photo);
        loginText = findViewById(R.id.text_login);
        logoImage = findViewById(R.id.logo);
        backButton = findViewById(R.id.des_back_iv);
        phoneButton = findViewById(R.id.phoneAuthButton);
        facebookButton = findViewById(R.id.facebookAuthButton);
        googleButton = findViewById(R.id.googleAuthButton);
        amazonButton = findViewById(R.id.amazonAuthButton);
        otherLoginText = findViewById(R.id.text_others_login);
        loginWithoutEmailLayout = findViewById(R.id.login_without_email);
        disableEmailLayout = findViewById(R.id.disable_login_email);
        facebookButtonLarge = findViewById(R.id.facebookAuthButtonLarge);
        googleButtonLarge = findViewById(R.id.googleAuthButtonLarge);
        amazonButtonLarge = findViewById(R.id.amazonAuthButtonLarge);
        phoneButtonLarge = findViewById(R.id.phoneAuthButtonLarge);

        // The "other login" caption is hidden only when all four alternative providers are
        // disabled in the configuration.
        if (!sessionManager.getConfiguration().getAppConfig().getLoginWithGoogle() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithPhone() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithFacebook() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithAmazon()) {
            otherLoginText.setVisibility(View.GONE);
        }

        if (!sessionManager.getConfiguration().getAppConfig().getLoginWithEmail()) {
            loginWithoutEmailLayout.setVisibility(View.VISIBLE);
            disableEmailLayout.setVisibility(View.GONE);
        }

        // Provider buttons are only ever made visible here and never hidden, so their starting
        // visibility comes from the layout.
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithFacebook()) { //conditional check for facebook login
            facebookButton.setVisibility(View.VISIBLE);
            facebookButtonLarge.setVisibility(View.VISIBLE);
        }

        if (sessionManager.getConfiguration().getAppConfig().getLoginWithGoogle()) { //conditional check for google login
            googleButton.setVisibility(View.VISIBLE);
            googleButtonLarge.setVisibility(View.VISIBLE);
        }


        if (sessionManager.getConfiguration().getAppConfig().getLoginWithAmazon()) { //conditional check for amazon login
            amazonButton.setVisibility(View.VISIBLE);
            amazonButtonLarge.setVisibility(View.VISIBLE);
        }


        if (sessionManager.getConfiguration().getAppConfig().getLoginWithPhone()) { //conditional check for phone login
            phoneButton.setVisibility(View.VISIBLE);
            phoneButtonLarge.setVisibility(View.VISIBLE);
        }

        // Set before the listeners below, which are the only way to reach the sign-in methods that
        // read it.
        firebaseAuth = FirebaseAuth.getInstance();
        resetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PassResetActivity.class));

            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".com")) {
                    LoginApi service = RetrofitProvider.getDefaultRetrofit().create(LoginApi.class);
                    Call<UserModel> loginCall = service.requestInfo(AppConfig.apiKey, s.toString());
                    loginCall.enqueue(new Callback<UserModel>() {
                        @Override
                        public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                            // A 200 response personalises the header: a greeting with the returned
                            // name, the logo swapped for the returned profile photo.
                            if (response.code() == 200) {
                                loginText.setText("Bem vindo(a) de volta " + response.body().getName());
                                logoImage.setVisibility(View.GONE);
                                profilePhoto.setVisibility(View.VISIBLE);
                                // The account-circle drawable serves as both placeholder and error
                                // image, so a failed photo load still shows an avatar.
                                Picasso.get().load(Uri.parse(response.body().getImageUrl())).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(profilePhoto);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserModel> call, Throwable t) {
                            MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                            messageDialog.show("Ocorreu um erro");
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks the email format, then a non-empty password, before calling
        // loginWithEmailPassword. Each failed check shows a dialog and returns without a request.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidEmail(emailInput.getText().toString())) {
                    MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                    messageDialog.show("Por favor insira um e-mail válido");
                    return;
                }

                // The password is only checked for being empty. Any non-empty value, including
                // whitespace, is sent to the server.
                if (passwordInput.getText().toString().equals("")) {
                    MessageDialog messageDialog = new MessageDialog(LoginActivity.this);
                    messageDialog.show("Por favor insira a senha");
                    return;
                }

                String user_email = emailInput.getText().toString();
                String user_password = passwordInput.getText().toString();
                loginWithEmailPassword(user_email, user_password);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the back arrow and the system back key behave
                // the same.
                onBackPressed();
            }
        });

        amazonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        amazonButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithPhone();
            }
        });

        phoneButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithPhone();
            }
        });

        // Both facebook buttons start signInWithEmail, so their results arrive under
        // EMAIL_SIGN_IN_REQUEST and end in registerSocialUser.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithEmail();
            }
        });

        facebookButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithEmail();
            }
        });

        // Both Google buttons start signInWithGoogle, whose result arrives under
        // GOOGLE_SIGN_IN_REQUEST.
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        googleButtonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home action closes the screen directly. All other items go to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
