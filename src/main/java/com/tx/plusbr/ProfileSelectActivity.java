/*
 * Shows the stored user's profiles in a two-column grid and, until the user's email is verified,
 * holds the screen behind a code-entry dialog. onCreate binds the views, colors the options button
 * from the stored plan type, wires the exit, refresh and options buttons, then calls loadProfiles
 * with the user id from the local session. If that user is unverified, it asks the server for a
 * code and opens the dialog, whose validate button calls validateEmailCode. The profiles list is
 * shared with ProfileAdapter, so loadProfiles changes it in place and notifies the adapter.
 * onStart runs the session check each time the screen becomes visible.
 */
package com.tx.plusbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.safedk.android.utils.Logger;
import com.tx.plusbr.network.model.AllProfiles;
import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.ResponseBodyDefault;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ProfileAdapter;

import app.database.DatabaseHelper;

import app.network.api.ProfileApi;

import app.network.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.ConnectionUtils;
import app.util2.GridSpacingDecoration;
import app.util2.MessageDialog;
import app.util2.AppTools;

public class ProfileSelectActivity extends AppCompatActivity {
    /**
     * Handed to ProfileAdapter in onCreate. It must be changed in place with clear and addAll,
     * because assigning a new list would leave the adapter showing the old one.
     */
    private List<ProfileModel> profiles = new ArrayList<>();
    private ProfileAdapter profileAdapter;
    private RecyclerView profilesRecyclerView;

    private ImageButton exitAccountButton, refreshButton;
    private Button optionsButton;
    private TextView selectText;
    private ImageView logoView;

    /**
     * Local database session that supplies the user id, email, verification flag and active plan
     * used throughout this screen.
     */
    private DatabaseHelper session;

    /**
     * Must run after setContentView, because findViewById returns null until the layout is set.
     */
    private void initViews() {
        exitAccountButton = findViewById(R.id.exit_account);
        refreshButton = findViewById(R.id.refresh_profiles);
        optionsButton = findViewById(R.id.profile_options);
        selectText = findViewById(R.id.profile_select_text);
        logoView = findViewById(R.id.tyflex_logo);
    }

    /**
     * Called from onStart, so the check repeats every time the screen becomes visible.
     */
    private void checkSession() { ConnectionUtils.checkSession(ProfileSelectActivity.this); }

    /**
     * Epoch seconds of the last accepted manual refresh. Starting at 0 lets the first press
     * through.
     */
    long lastRefreshTime = 0;
    /**
     * Flipped by the options button. In this class it changes only the prompt and button texts.
     */
    public Boolean manageMode = false;

    /**
     * The dialog ignores back presses and outside touches, and the close icon only shows a
     * reminder. In this class it is dismissed only by a successful validateEmailCode.
     */
    private void showEmailValidationDialog(String email) {
        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_email_validate, null);
        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        ImageView closeIcon = dialogView.findViewById(R.id.close_iv);
        EditText codeInput = dialogView.findViewById(R.id.code_input);

        TextView mailView = dialogView.findViewById(R.id.mail);
        Button validateButton = dialogView.findViewById(R.id.btn_validate);
        CardView resendLayout = dialogView.findViewById(R.id.resend_mail);

        mailView.setText(email);

        // Shows the reminder and leaves the dialog open.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog(ProfileSelectActivity.this).showInfo("Para continuar confirme seu e-mail");
            }
        });

        // Resends the code to the session's user and email rather than to the email passed to this
        // method.
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailCode(session.getUser().getUserId(), session.getUser().getEmail());
            }
        });

        // The code is read from the input when the button is clicked, not when the dialog is
        // built.
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateEmailCode(session.getUser().getUserId(), session.getUser().getEmail(), codeInput.getText().toString(), dialog);
            }
        });

        dialog.show();
    }

    /**
     * On status "success", compared ignoring case, it stores the verified flag and closes the
     * dialog. A missing body, as Retrofit gives for non-2xx replies, shows a generic error. Any
     * other status shows the server's message and keeps the dialog open so the user can retry.
     */
    public void validateEmailCode(String userId, String mail, String code, AlertDialog dialog) {
        ProfileApi profileApi = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);
        profileApi.confirmEmail(AppConfig.apiKey, userId, mail, code).enqueue(new Callback<ResponseBodyDefault>() {
            @Override public void onResponse(Call<ResponseBodyDefault> call, Response<ResponseBodyDefault> response) {
                if (response.body() == null) new MessageDialog(ProfileSelectActivity.this).showError(getString(R.string.something_went_wrong));
                else if (response.body().getStatus().equalsIgnoreCase("success")) {
                    new MessageDialog(ProfileSelectActivity.this).showSuccess(response.body().getMessage());
                    // The stored string user id is parsed to a long, so a non-numeric id throws
                    // NumberFormatException here, before the dialog is dismissed.
                    session.updateUserVerify(1, Long.parseLong(session.getUser().getUserId()));

                    dialog.dismiss();
                }
                else new MessageDialog(ProfileSelectActivity.this).showError(response.body().getMessage());
            }
            @Override
            public void onFailure(Call<ResponseBodyDefault> call, Throwable t) { new MessageDialog(ProfileSelectActivity.this).showError(t.getMessage()); }
        });
    }

    /**
     * The list is replaced, and the adapter notified, only after a successful response.
     */
    public void loadProfiles(String userId) {
        // The request is asynchronous; Retrofit on Android runs these callbacks on the main
        // thread, so changing the list and the adapter there is allowed.
        ProfileApi myApi = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);
        myApi.getAllProfiles(AppConfig.apiKey, userId).enqueue(new Callback<AllProfiles>() {
            @Override public void onResponse(Call<AllProfiles> call, Response<AllProfiles> response) {
                // A 200 reply whose status is not exactly "success" (compared case-sensitively,
                // unlike the email calls) leaves the list unchanged and shows nothing.
                if(response.code() == 200) {
                    if (response.body().getStatus().equals("success")) {
                        profiles.clear();
                        profiles.addAll(response.body().getProfiles());
                        // Placeholder entry for adding a new profile while fewer than three exist
                        if(profiles.size() < 3) profiles.add(new ProfileModel(true));
                        profileAdapter.notifyDataSetChanged();
                    }
                }
                else  new MessageDialog(ProfileSelectActivity.this).showError("Ocorreu um erro ao exibir os perfis, entre em contato com o suporte.");
            }
            @Override
            public void onFailure(Call<AllProfiles> call, Throwable t) { new MessageDialog(ProfileSelectActivity.this).showError("Ocorreu um erro: " + t.getMessage()); Log.e("Error", t.getMessage()); }
        });
    }

    /**
     * Any reply other than HTTP 200 is dropped without a message. A 200 reply shows the server
     * message as success or error depending on the status.
     */
    public void sendEmailCode(String userId, String email) {
        ProfileApi myApi = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);
        myApi.verifyEmail(AppConfig.apiKey, userId, email).enqueue(new Callback<ResponseBodyDefault>() {
            @Override public void onResponse(Call<ResponseBodyDefault> call, Response<ResponseBodyDefault> response) {
                if(response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success"))
                        new MessageDialog(ProfileSelectActivity.this).showSuccess(response.body().getMessage());
                    else
                        new MessageDialog(ProfileSelectActivity.this).showError(response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBodyDefault> call, Throwable t) {
                new MessageDialog(ProfileSelectActivity.this).showError(t.getMessage());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        session = new DatabaseHelper(this);
        AppTools.applyTheme(this);
        // The theme is applied before super.onCreate and setContentView, the point by which
        // Android expects a theme to be set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_select);

        initViews();
        AppTools.setPlanLogo(logoView, ProfileSelectActivity.this);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,"id");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_select_activity");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // Plan names are compared ignoring case, so "premium" also gets the premium color. Any
        // exception, such as a missing active status, falls back to the default color.
        try {
            if (session.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM"))
                optionsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPremium));
            else if (session.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS"))
                optionsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPlus));
            else if (session.getActiveStatus().getPackageType().equalsIgnoreCase("ADS"))
                optionsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBasic));
            else
                optionsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            optionsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        profilesRecyclerView = findViewById(R.id.recyclerView);
        // Two columns, with the spacing decoration given the same span count of 2 and a 2dp gap
        // converted to pixels.
        profilesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        profilesRecyclerView.addItemDecoration(new GridSpacingDecoration(2, AppTools.dpToPixels(this, 2), true));

        profileAdapter = new ProfileAdapter(this, profiles);
        profilesRecyclerView.setAdapter(profileAdapter);

        exitAccountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Firebase and Facebook sign-out run only when Firebase has a current user. The
                // local cleanup below always runs.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    FirebaseAuth.getInstance().signOut();
                    LoginManager.getInstance().logOut();
                }

                // Marks the user as logged out in the "login_status" preferences file.
                SharedPreferences.Editor runEditor = getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                runEditor.putBoolean("login_status", false);
                runEditor.apply();
                runEditor.commit();

                // This local variable shadows the session field. Clearing users and plans removes
                // the stored account data.
                DatabaseHelper session = new DatabaseHelper(ProfileSelectActivity.this);
                session.clearUsers();
                session.clearPlans();

                ConnectionUtils.logout(ProfileSelectActivity.this);
                // Opens login, then finishes, so back does not return to this screen.
                safeStartActivity(ProfileSelectActivity.this, new Intent(ProfileSelectActivity.this, LoginActivity.class));
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses whole seconds. With the last refresh at 100, a press at 105 is refused
                // (difference 5) and a press at 106 is accepted. The success message appears as
                // soon as the request is sent, not when the response arrives.
                long actualTime = System.currentTimeMillis() / 1000;
                if (actualTime - lastRefreshTime > 5) {
                    loadProfiles(session.getUser().getUserId());
                    new MessageDialog(ProfileSelectActivity.this).showSuccess("Perfis Atualizado");
                    lastRefreshTime = actualTime;
                }
                else new MessageDialog(ProfileSelectActivity.this).showError("Aguarde 5 segundos para atualizar novamente.");
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                manageMode = !manageMode;

                selectText.setText(manageMode ? "Quem você quer editar?" : "Quem está assistindo?");
                optionsButton.setText(manageMode ? "Voltar e acessar Perfil" : "Gerenciar Perfil");

                new MessageDialog(ProfileSelectActivity.this).showInfo(manageMode ? "Selecione o Perfil que deseja Gerenciar" : "Selecione o Perfil que deseja Acessar");
            }
        });

        AppTools.applyWindowSettings(this);
        // First load for the stored user. The grid stays empty until the response arrives.
        loadProfiles(session.getUser().getUserId());

        // This runs on every onCreate, so a recreated activity for an unverified user sends a new
        // code and opens a new dialog.
        if(!session.getUser().getEmailVerify()) {
            sendEmailCode(session.getUser().getUserId(), session.getUser().getEmail());
            showEmailValidationDialog(session.getUser().getEmail());
        }
    }

    // Logs the call and starts the activity, ignoring a null intent
    private static void safeStartActivity(Activity activity, Intent intent) {
        // The log line runs even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * The session is checked on every start, including when the user returns from another screen.
     */
    @Override protected void onStart() { super.onStart(); checkSession(); }
}
