/*
 * Sends one reset request per valid tap: onCreate wires the button, the click handler trims and
 * checks the email, and sendReset runs the Retrofit call with the app key. The progress bar and
 * the disabled button mark a request in flight, and both callbacks restore them before any dialog
 * appears. Only a reply that is exactly 200, has a body and has a matching status closes the
 * screen. A non-200 code, a missing body or a transport failure shows the local generic error
 * instead of a server message.
 */
package com.tx.plusbr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tx.plusbr.network.model.PasswordReset;

import app.network.RetrofitProvider;
import app.network.api.PasswordResetApi;
import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password reset: the typed email is sent to password_reset and the server's message is shown.
 * A "success" status closes the screen, back to the login.
 */
public class PassResetActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; sendReset and the click handler read them, so neither may run before
     * onCreate has set them.
     */
    private EditText emailInput;
    private Button sendButton;
    private ProgressBar progressBar;

    /**
     * The spinner is shown and the button disabled first, so a second tap cannot start a parallel
     * request while this one is pending.
     */
    private void sendReset(String email) {
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        PasswordResetApi api = RetrofitProvider.getDefaultRetrofit().create(PasswordResetApi.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, which is why they touch views directly.
        api.resetPassword(AppConfig.apiKey, email).enqueue(new Callback<PasswordReset>() {
            @Override
            public void onResponse(Call<PasswordReset> call, Response<PasswordReset> response) {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // Retrofit leaves the body null for non-2xx replies, and since only exactly 200 is
                // accepted, a 201 or 204 also ends in the generic error.
                if (response.code() == 200 && response.body() != null) {
                    // The match ignores case, so "Success" or "SUCCESS" also closes the screen;
                    // any other status shows the server's message and keeps the screen open.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        new MessageDialog(PassResetActivity.this).showSuccess(response.body().getMessage());
                        finish();
                    } else {
                        new MessageDialog(PassResetActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageDialog(PassResetActivity.this).showError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<PasswordReset> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // Reached for transport errors such as no connection or a timeout, and for a reply
                // body that cannot be converted.
                new MessageDialog(PassResetActivity.this).showError(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout is inflated.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_reset);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Recuperar Senha");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emailInput = findViewById(R.id.email);
        sendButton = findViewById(R.id.reset_pass_btn);
        progressBar = findViewById(R.id.progress_bar);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed once, so surrounding spaces are neither rejected by the check nor sent
                // to the server.
                String email = emailInput.getText().toString().trim();
                // An invalid address stops here with a dialog and no request, so the spinner and
                // button are never touched.
                if (!ConnectionUtils.isValidEmail(email)) {
                    new MessageDialog(PassResetActivity.this).showError("E-mail inválido");
                } else {
                    sendReset(email);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is reported as android.R.id.home and simply closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
