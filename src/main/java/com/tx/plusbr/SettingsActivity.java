/*
 * Settings screen that shows and edits preferences kept in the "push" SharedPreferences file: the
 * push-notification switch ("status"), picture-in-picture ("pip") and the preferred video format
 * ("video"). It reads the contact email, DMCA URL and default video format from the configuration
 * held by DatabaseHelper. Tapping a row opens the terms page, the DMCA page, an email composer,
 * the share action, or one of two dialogs. The format dialog saves "video" and refreshes the label
 * set up in onCreate. The PIN dialog adds or removes a PIN through PinApi, and on an HTTP 200
 * reply swaps the stored user for the one the server returns.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tx.plusbr.network.model.UserModel;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.PinApi;
import app.util2.AppTools;
import app.util2.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both dialog methods use fields assigned in onCreate (sessionManager, formatText), so they are
 * only reached from click listeners registered there.
 */
public class SettingsActivity extends AppCompatActivity {

    private SwitchCompat notifySwitch, pipModeSwitch;
    private LinearLayout termsLayout, shareLayout, dmcaLayout, encodeLayout, emailLayout, pinLayout;
    private TextView revisionText, emailContactText, formatText;

    /**
     * Serves both as the source of app configuration and of the signed-in user record read by the
     * PIN dialog.
     */
    private DatabaseHelper sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first so every listener and dialog below can read configuration and user data
        // from it.
        sessionManager = new DatabaseHelper(this);
        // Applied before super.onCreate and setContentView, the order in which a theme change
        // affects the views being inflated.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle(getResources().getString(R.string.settings_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Logs a SELECT_CONTENT analytics event with fixed item values each time this screen is
        // created, including recreation after a rotation.
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "settings_activity");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        fa.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        notifySwitch = findViewById(R.id.notify_switch);
        pipModeSwitch = findViewById(R.id.pipmode_switch);
        termsLayout = findViewById(R.id.tv_term);
        shareLayout = findViewById(R.id.share_layout);
        pinLayout = findViewById(R.id.pinLayout);
        encodeLayout = findViewById(R.id.encode_opt);
        formatText = findViewById(R.id.format_text);
        emailLayout = findViewById(R.id.tv_email);
        emailContactText = findViewById(R.id.email_contact_bt);
        revisionText = findViewById(R.id.revision);
        dmcaLayout = findViewById(R.id.tv_dmca);

        // Only this view is null-checked; every other findViewById result below is used directly
        // and would throw if it were absent from the layout.
        if(revisionText!=null){
            revisionText.setText("1.7.5");
        }

        // Assumes the stored configuration and its app config are present; a null at either step
        // would crash the screen on open.
        emailContactText.setText(sessionManager.getConfiguration().getAppConfig().getEmailContact());

        // One preferences file holds all three keys this screen writes, so the listeners, the
        // format dialog and this read stay in step.
        SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
        // Notifications default to on when "status" has never been saved, while picture-in-picture
        // defaults to off.
        notifySwitch.setChecked(sharedPreferences.getBoolean("status", true));
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Saved on every toggle, so the switch shows the last choice the next time the
                // screen is created.
                editor.putBoolean("status", b);
                editor.apply();
                editor.commit();
            }
        });

        // Reads from the same "push" file as the notification switch, under the separate key
        // "pip".
        pipModeSwitch.setChecked(sharedPreferences.getBoolean("pip", false));
        pipModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("pip", b);
                editor.apply();
                editor.commit();
            }
        });

        // Before any format is saved the label shows the configuration default, and after a save
        // it shows the exact spinner text that was stored.
        formatText.setText("Formato atual: " + sharedPreferences.getString("video", sessionManager.getConfiguration().getAppConfig().getVideoFormatDefault()));

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms screen with no extras, unlike the DMCA row, which passes a title
                // and URL to the same activity.
                startActivity(new Intent(SettingsActivity.this, TermsActivity.class));
            }
        });

        dmcaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, TermsActivity.class);
                intent.putExtra("title", "Politica DMCA");
                intent.putExtra("url", sessionManager.getConfiguration().getAppConfig().getDmcaUrl());
                startActivity(intent);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, and
                // the address travels in EXTRA_EMAIL.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:"));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{sessionManager.getConfiguration().getAppConfig().getEmailContact()});
                // Without this check, startActivity would throw ActivityNotFoundException on a
                // device with no email app; here the tap simply does nothing.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppTools.shareApp(SettingsActivity.this, "");
            }
        });

        pinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPinDialog();
            }
        });

        encodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormatDialog();
            }
        });

    }

    /**
     * Builds a dialog whose spinner lists the entries of R.array.format_videos, preselects the
     * stored format, and on save writes the chosen text under "video".
     */
    private void showFormatDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_format_video, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // getWindow is non-null once create has run, which is why the transparent background is
        // set after create rather than on the builder.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Spinner spinner = dialogView.findViewById(R.id.format_spin);

        // Wrapped in an ArrayList so the adapter and the indexOf lookup below work on the same
        // list.
        List<String> stringList=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.format_videos)));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, stringList );
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);

        // The stored value is folded into one of two labels: "mp4" in any case, such as "Mp4",
        // gives "MP4", and anything else, such as "hls", gives "M3U8". indexOf returns -1 when the
        // resource array has no entry that matches exactly.
        int selectionPosition= stringList.indexOf(sharedPreferences.getString("video", sessionManager.getConfiguration().getAppConfig().getVideoFormatDefault()).equalsIgnoreCase("mp4")?"MP4":"M3U8");
        spinner.setSelection(selectionPosition);

        Button saveBt = dialogView.findViewById(R.id.save);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);

        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the spinner text as is; the case-insensitive "mp4" check above is what
                // lets it be read back into a spinner position.
                editor.putString("video", spinner.getSelectedItem().toString());
                editor.apply();
                editor.commit();
                // onCreate sets this label only once, so it is refreshed here to match the value
                // just saved.
                formatText.setText("Formato atual: " + spinner.getSelectedItem().toString());
                new MessageDialog(SettingsActivity.this).showSuccess("Alterações Salva com sucesso!");
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Opens the PIN dialog in one of two modes. When both the user's PIN and age are "0" it shows
     * a Save button and the age spinner; otherwise it shows a red Disable button and hides the
     * spinner. The save click then calls addPin or removePin.
     */
    private void showPinDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_add_pin, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        // Read once when the dialog opens, so both network callbacks and the PIN comparison work
        // from this snapshot rather than from a reloaded user.
        UserModel user = sessionManager.getUser();

        TextInputEditText pinText = dialogView.findViewById(R.id.pinText);
        Spinner ageSpinner = dialogView.findViewById(R.id.ageSpinner);
        LinearLayout spinnerLayout = dialogView.findViewById(R.id.spinnerLayout);

        ArrayList<String> ages= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.idades)));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, ages);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(spinnerArrayAdapter);

        Button saveBt = dialogView.findViewById(R.id.save);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);

        // The mode shown depends on both fields being "0", while the click handler below picks add
        // or remove from the PIN alone.
        if(user.getPin().equals("0") && user.getAge().equals("0")){
            saveBt.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
            saveBt.setText("Salvar");
            spinnerLayout.setVisibility(View.VISIBLE);
        }else{
            saveBt.getBackground().setTint(getResources().getColor(R.color.red_400));
            saveBt.setText("Desativar");
            spinnerLayout.setVisibility(View.GONE);
        }

        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pinStr = pinText.getText().toString();
                // Read on every click, but only the addPin call sends it; removal ignores the age.
                String age = ageSpinner.getSelectedItem().toString();

                // Length is the only check here: "123" gets the error below, while "1234" and
                // "12345" both continue.
                if(pinStr.length()>=4){
                    // A stored PIN of "0" means no PIN is set, so this branch adds one with the
                    // selected age.
                    if(user.getPin().equals("0")){
                        PinApi pinApi = RetrofitProvider.getDefaultRetrofit().create(PinApi.class);
                        // Retrofit delivers these callbacks on the main thread, so the dialog and
                        // database work below run there.
                        pinApi.addPin(AppConfig.apiKey,
                                user.getUserId(),
                                pinStr,
                                age).enqueue(new Callback<UserModel>() {
                                    @Override
                                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                                        // Only exactly 200 counts as success; any other status,
                                        // including other 2xx codes, shows the generic error.
                                        if(response.code()==200){
                                            UserModel responseUser = response.body();

                                            DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
                                            // Clearing before inserting keeps a single stored
                                            // user, whose new PIN the dialog reads the next time
                                            // it opens.
                                            databaseHelper.clearUsers();
                                            databaseHelper.insertUser(responseUser);

                                            new MessageDialog(getApplicationContext()).showSuccess("Pin salvo com sucesso!");
                                        }else{
                                            new MessageDialog(getApplicationContext()).showError(getResources().getString(R.string.something_went_text));
                                        }
                                        // The dialog closes after either outcome, so a failed add
                                        // has to be retried by opening the dialog again.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<UserModel> call, Throwable t) {
                                        new MessageDialog(getApplicationContext()).showError(getResources().getString(R.string.something_went_text));
                                        dialog.dismiss();
                                    }
                                });
                    }else{

                        // Checked locally before any network call; a wrong PIN leaves the dialog
                        // open so the user can correct it.
                        if(!pinStr.equals(user.getPin())){
                            new MessageDialog(getApplicationContext()).showError("Pin incorreto!");
                            return;
                        }

                        PinApi pinApi = RetrofitProvider.getDefaultRetrofit().create(PinApi.class);
                        // Removal sends only the key, the user id and the PIN that was just
                        // matched against the stored one.
                        pinApi.removePin(AppConfig.apiKey,
                                user.getUserId(),
                                pinStr).enqueue(new Callback<UserModel>() {
                            @Override
                            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                                // Same handling as the add path: the server's user record replaces
                                // the stored one, so the PIN reads as unset afterwards.
                                if(response.code()==200){
                                    UserModel responseUser = response.body();

                                    DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
                                    databaseHelper.clearUsers();
                                    databaseHelper.insertUser(responseUser);

                                    new MessageDialog(getApplicationContext()).showSuccess("Pin removido com sucesso!");

                                }else{
                                    new MessageDialog(getApplicationContext()).showError(getResources().getString(R.string.something_went_text));
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<UserModel> call, Throwable t) {
                                // A network failure leaves the stored user unchanged, so the
                                // dialog still opens in disable mode next time.
                                new MessageDialog(getApplicationContext()).showError(getResources().getString(R.string.something_went_text));
                                dialog.dismiss();
                            }
                        });
                    }
                }else{
                    // Reached for any input shorter than four characters, including an empty
                    // field.
                    new MessageDialog(getApplicationContext()).showError("O Pin precisa ter 4 digitos");
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in onCreate by finishing this activity, which returns to
        // whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
