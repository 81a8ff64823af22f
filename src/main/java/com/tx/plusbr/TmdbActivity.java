/*
 * Applies the theme before super.onCreate, then inflates activity_tmdb. It reads no extras, starts
 * no requests and has no toolbar or menu handling.
 */
package com.tx.plusbr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.AppTools;

/**
 * Start screen used instead of the app when the device language is not in the configuration's
 * language_allow list (see SplashScreenActivity). Nothing in the app says more about it, so it
 * only shows its layout.
 */
public class TmdbActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmdb);
    }
}
