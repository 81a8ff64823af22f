/*
 * Shows the intro screen: a title, a subtitle and a background image taken from the app
 * configuration read through DatabaseHelper, plus buttons that open LoginActivity and
 * SignUpActivity. onCreate reads the image URLs into fields once. onCreate and
 * onConfigurationChanged both use them to load the portrait or landscape image that fits the
 * current orientation.
 */
package com.tx.plusbr;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import app.database.DatabaseHelper;

public class IntroActivity extends AppCompatActivity {

    private TextView titleText;
    private TextView subtitleText;
    private ImageView backgroundImage;
    private Button loginButton;
    private Button registerButton;
    /**
     * Either URL stays null when the configuration has none, and it is then passed to Picasso as a
     * null Uri instead of being parsed.
     */
    private String portraitImageUrl;
    private String landscapeImageUrl;



    /**
     * Must run after setContentView, since findViewById searches the inflated layout; onStart
     * relies on the buttons found here.
     */
    public void initViews() {
        titleText = findViewById(R.id.intro_text1);
        subtitleText = findViewById(R.id.intro_text2);

        backgroundImage = findViewById(R.id.background_intro);

        loginButton = findViewById(R.id.goto_login);

        registerButton = findViewById(R.id.goto_register);

    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Picasso.get().load(landscapeImageUrl == null ? null : Uri.parse(landscapeImageUrl)).into(backgroundImage);
        } else {
            Picasso.get().load(portraitImageUrl == null ? null : Uri.parse(portraitImageUrl)).into(backgroundImage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dark theme is set before super.onCreate so the layout inflates with it.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        initViews();

        DatabaseHelper dbHelper = new DatabaseHelper(IntroActivity.this);
        // Each configuration value is fetched again for the check and again for the use.
        if (dbHelper.getConfiguration().getAppConfig().getIntroImagePotrait() != null) {
            portraitImageUrl = dbHelper.getConfiguration().getAppConfig().getIntroImagePotrait();
        }
        if (dbHelper.getConfiguration().getAppConfig().getIntroImageLandscape() != null) {
            landscapeImageUrl = dbHelper.getConfiguration().getAppConfig().getIntroImageLandscape();
        }
        // Title and subtitle are replaced only with non-empty text, so a missing or empty value
        // keeps the layout's own text.
        if (dbHelper.getConfiguration().getAppConfig().getIntroTitleText() != null && dbHelper.getConfiguration().getAppConfig().getIntroTitleText().length() > 0) {
            titleText.setText(dbHelper.getConfiguration().getAppConfig().getIntroTitleText());
        }
        if (dbHelper.getConfiguration().getAppConfig().getIntroSubtitleText() != null && dbHelper.getConfiguration().getAppConfig().getIntroSubtitleText().length() > 0) {
            subtitleText.setText(dbHelper.getConfiguration().getAppConfig().getIntroSubtitleText());
        }
        // The first image follows the current orientation, by the same rule as
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Picasso.get().load(landscapeImageUrl == null ? null : Uri.parse(landscapeImageUrl)).into(backgroundImage);
        } else {
            Picasso.get().load(portraitImageUrl == null ? null : Uri.parse(portraitImageUrl)).into(backgroundImage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are set on every start; each call replaces the previous listener, so handlers
        // do not pile up.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(IntroActivity.this, LoginActivity.class);
                IntroActivity.this.startActivity(loginIntent);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(IntroActivity.this, SignUpActivity.class);
                IntroActivity.this.startActivity(registerIntent);

            }
        });
    }
}
