/*
 * Shows the splash screen, reads any deep link into static AppConfig fields, then asks the server
 * for the app configuration while the AppLovin SDK starts up. The Retrofit callback saves the
 * configuration to the local database. It may stop on an update dialog; otherwise it starts
 * splashThread. That thread waits splashDelay, then picks the next screen from the stored language
 * allow list, the login state and the profile state. Network or server failures end in a
 * non-cancelable error dialog whose only button exits the process. splashThread and dataStore are
 * shared by onCreate, the callback, the dialogs and the thread, so onCreate must assign both
 * before any of the others can run.
 */
package com.tx.plusbr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tx.plusbr.network.model.config.ApkUpdateInfo;
import com.tx.plusbr.network.model.config.Configuration;

import java.util.Locale;

import app.database.DatabaseHelper;

import app.network.RetrofitProvider;
import app.network.api.ConfigApi;

import app.util2.VpnChecker;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;
import app.util2.AppTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Milliseconds that splashThread sleeps before choosing a destination, so the logo stays
     * visible for at least one second after the configuration arrives.
     */
    private int splashDelay = 1000;
    private ImageView logoView;
    /**
     * Local database holding the single configuration row (id 1); the network callback writes it,
     * and the update dialog and splashThread read it.
     */
    private DatabaseHelper dataStore;
    /**
     * Created at the end of onCreate but started only from the configuration callback or the
     * update dialog's "Depois" button, and both places first check that a configuration is stored.
     */
    private Thread splashThread;
    private VpnChecker vpnChecker;
    private boolean launched = false;
    private boolean configLoaded = false;

    /**
     * Parses the server's version code as a decimal int and compares it to the fixed value 75:
     * "76" returns true, while "75" or "12" returns false. A non-numeric or null string throws
     * NumberFormatException, which the caller catches and treats as no update.
     */
    private boolean isUpdateRequired(String version) {
        return Integer.parseInt(version) > 75;
    }

    /**
     * Opens TmdbActivity in place of the normal flow; CLEAR_TOP removes any activities above an
     * existing instance of it, and finish() drops the splash from the back stack.
     */
    private void launchTmdbActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, TmdbActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button; the positive button hands
     * the APK URL to whichever app handles ACTION_VIEW and closes the splash.
     */
    private void showUpdateDialog(final ApkUpdateInfo apkInfo) {
        new MaterialAlertDialogBuilder(this).setTitle("Nova Versão: " + apkInfo.getVersionName()).setMessage(apkInfo.getWhatsNew()).setPositiveButton("Atualizar Agora", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkInfo.getApkUrl()));
                SplashScreenActivity.this.startActivity(intent);
                SplashScreenActivity.this.finish();
            }
        }).setNegativeButton("Depois", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // Skipping works only when the server marks the update skipable; navigation then
                // continues as after a normal load, provided a configuration is in the database.
                // For a mandatory update, "Depois" ends the process with System.exit(0).
                if (apkInfo.isSkipable()) {
                    if (SplashScreenActivity.this.dataStore.getConfiguration() != null) {
                        SplashScreenActivity.this.splashThread.start();
                    } else {
                        new MessageDialog(SplashScreenActivity.this).show(SplashScreenActivity.this.getString(R.string.error_toast));
                        SplashScreenActivity.this.finish();
                    }
                } else {
                    System.exit(0);
                }
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    /**
     * Each failure path of the configuration request ends here, and the single OK button
     * terminates the whole process.
     */
    private void showErrorDialog(String title, String message) {
        new MaterialAlertDialogBuilder(this).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                SplashScreenActivity.this.finish();
            }
        }).show();
    }

    /**
     * Requests the configuration with AppConfig.apiKey and handles the reply on the main thread,
     * where Retrofit delivers callbacks on Android. A transport error, a status other than 200, or
     * an empty body each lead to the error dialog.
     */
    public void fetchConfiguration() {
        RetrofitProvider.getDefaultRetrofit().create(ConfigApi.class).fetchConfiguration(AppConfig.apiKey).enqueue(new Callback<Configuration>() {
            @Override // retrofit2.Callback
            public void onFailure(Call<Configuration> call, Throwable t) {
                Log.e("ConfigError", String.valueOf(t.getLocalizedMessage()));
                showErrorDialog(getString(R.string.error_toast), getString(R.string.failed_to_communicate));
            }

            @Override // retrofit2.Callback
            public void onResponse(Call<Configuration> call, Response<Configuration> response) {
                if (response.code() == 200) {
                    Configuration configuration = response.body();
                    if (configuration != null) {
                        // The store keeps exactly one configuration under id 1. If the count is
                        // not 1 (zero on first launch, or more than one), the table is emptied and
                        // this copy inserted; the update that follows rewrites row 1 in every
                        // case. Downloads are cleared on every successful load.
                        configuration.setId(1);
                        SplashScreenActivity.this.dataStore.clearDownloads();
                        if (SplashScreenActivity.this.dataStore.countConfigurations() != 1) {
                            SplashScreenActivity.this.dataStore.clearConfigurations();
                            SplashScreenActivity.this.dataStore.insertConfiguration(configuration);
                        }
                        SplashScreenActivity.this.dataStore.updateConfiguration(configuration, 1L);
                        try {
                            // The update check runs before navigation so a newer version can stop
                            // the flow; returning here leaves splashThread unstarted until the
                            // dialog's "Depois" button starts it. A missing update block or an
                            // unparsable code is only logged, and the app carries on.
                            if (SplashScreenActivity.this.isUpdateRequired(configuration.getApkUpdateInfo().getVersionCode())) {
                                SplashScreenActivity.this.showUpdateDialog(configuration.getApkUpdateInfo());
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("Erro ", e.toString());
                        }
                        // Reads back what was just stored instead of using the in-memory object,
                        // so navigation starts only when the database returns a configuration.
                        if (SplashScreenActivity.this.dataStore.getConfiguration() != null) {
                            SplashScreenActivity.this.splashThread.start();
                            return;
                        } else {
                            showErrorDialog(getString(R.string.error_toast), getString(R.string.no_configuration_data_found));
                            return;
                        }
                    }
                    showErrorDialog(getString(R.string.error_toast), getString(R.string.failed_to_communicate));
                    return;
                }
                showErrorDialog(getString(R.string.error_toast), getString(R.string.failed_to_communicate));
            }
        });
    }

    /**
     * Sets "max" as the mediation provider before initializing. The completion listener is empty,
     * so nothing else waits for ad initialization, and it runs alongside the configuration
     * request.
     */
    public void initAppLovinSdk() {
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override // com.applovin.sdk.AppLovinSdk.SdkInitializationListener
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            }
        });
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated splash
        // layout picks it up.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        this.dataStore = new DatabaseHelper(this);
        this.logoView = findViewById(R.id.logo_screen);
        AppTools.setPlanLogo(this.logoView, this);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Deep links: .../watch/<id>, .../live-tv/<id>, .../refer/<code>
        try {
            // Only VIEW intents are parsed. The first matching keyword wins, and the value is
            // everything after the marker: ".../watch/123" stores "123" in pendingSlug. A null
            // data URI, or a keyword without its trailing slash such as ".../watchlist", throws
            // and is only logged, leaving the pending fields unchanged.
            if (Intent.ACTION_VIEW.equals(action)) {
                String link = data.toString();
                if (link.contains("watch")) {
                    AppConfig.pendingSlug = link.split("watch/")[1];
                } else if (link.contains("live-tv")) {
                    AppConfig.pendingTvSlug = link.split("live-tv/")[1];
                } else if (link.contains("refer")) {
                    // The chained assignment writes a referral code to both pendingPlan and
                    // indicationCode.
                    AppConfig.pendingPlan = AppConfig.indicationCode = link.split("refer/")[1];
                }
            }
        } catch (Exception e) {
            Log.e("Erro in open link", e.toString());
        }
        this.vpnChecker = new VpnChecker(this);
        findViewById(R.id.backcolor).setBackgroundColor(getResources().getColor(R.color.black_window_light));
        // fetchConfiguration returns at once. Its callback is queued on the main thread and cannot
        // run until onCreate finishes, so splashThread is assigned below before the callback can
        // start it.
        fetchConfiguration();
        initAppLovinSdk();
        // Navigation runs on this worker thread so the one-second sleep does not block the UI.
        this.splashThread = new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                int i = 0;
                Boolean showTmdbActivity = Boolean.FALSE;
                try {
                    try {
                        // An interrupted sleep is printed and ignored, and the thread then carries
                        // on to navigation.
                        sleep(SplashScreenActivity.this.splashDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable th) {
                    if (SplashScreenActivity.this.dataStore.getConfiguration().getAppConfig().getLanguageAllow() != null) {
                        Boolean notAllowed = Boolean.TRUE;
                        String[] allowedLanguages = SplashScreenActivity.this.dataStore.getConfiguration().getAppConfig().getLanguageAllow().split(",");
                        int length = allowedLanguages.length;
                        while (i < length) {
                            if (allowedLanguages[i].equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                                notAllowed = Boolean.FALSE;
                            }
                            i++;
                        }
                        showTmdbActivity = notAllowed;
                    }
                    if (showTmdbActivity.booleanValue()) {
                        SplashScreenActivity.this.launchTmdbActivity();
                        return;
                    }
                    if (ConnectionUtils.isLoggedIn(SplashScreenActivity.this)) {
                        if (ConnectionUtils.isProfileCompleted(SplashScreenActivity.this)) {
                            Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            // The new screen starts a fresh task with no transition, so Back
                            // cannot return to the splash.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            SplashScreenActivity.this.startActivity(mainIntent);
                            SplashScreenActivity.this.finish();
                            throw th;
                        }
                        Intent profileSelectIntent = new Intent(SplashScreenActivity.this, ProfileSelectActivity.class);
                        profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        SplashScreenActivity.this.startActivity(profileSelectIntent);
                        SplashScreenActivity.this.finish();
                        throw th;
                    }
                    Intent introIntent = new Intent(SplashScreenActivity.this, IntroActivity.class);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SplashScreenActivity.this.startActivity(introIntent);
                    SplashScreenActivity.this.finish();
                    throw th;
                }
                // Device language not in the allowed list: open the TMDB screen instead
                if (SplashScreenActivity.this.dataStore.getConfiguration().getAppConfig().getLanguageAllow() != null) {
                    Boolean notAllowed = Boolean.TRUE;
                    // getConfiguration() returns a row here because the thread is started only
                    // after that check. The allow list is split on commas only, without trimming,
                    // and each entry is compared case-insensitively with the device language. For
                    // example, "pt,en" on an "en" device allows the normal flow, but "pt, en" does
                    // not, since " en" keeps its space. A null list skips the check and lets the
                    // normal flow run.
                    String[] allowedLanguages = SplashScreenActivity.this.dataStore.getConfiguration().getAppConfig().getLanguageAllow().split(",");
                    int length = allowedLanguages.length;
                    while (i < length) {
                        if (allowedLanguages[i].equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                            notAllowed = Boolean.FALSE;
                        }
                        i++;
                    }
                    showTmdbActivity = notAllowed;
                }
                if (showTmdbActivity.booleanValue()) {
                    SplashScreenActivity.this.launchTmdbActivity();
                    return;
                }
                // Logged-in users with a completed profile go to MainActivity, logged-in users
                // without one go to ProfileSelectActivity, and everyone else goes to
                // IntroActivity. Each target clears the task and the splash finishes.
                if (ConnectionUtils.isLoggedIn(SplashScreenActivity.this)) {
                    if (ConnectionUtils.isProfileCompleted(SplashScreenActivity.this)) {
                        Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        SplashScreenActivity.this.startActivity(mainIntent);
                        SplashScreenActivity.this.finish();
                        return;
                    }
                    Intent profileSelectIntent = new Intent(SplashScreenActivity.this, ProfileSelectActivity.class);
                    profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    profileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SplashScreenActivity.this.startActivity(profileSelectIntent);
                    SplashScreenActivity.this.finish();
                    return;
                }
                Intent introIntent = new Intent(SplashScreenActivity.this, IntroActivity.class);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                SplashScreenActivity.this.startActivity(introIntent);
                SplashScreenActivity.this.finish();
            }
        };
    }
}
