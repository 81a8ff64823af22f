/*
 * Runs once per process before any activity. onCreate builds the push SDK, attaches the receive
 * handler, then sets the subscription, so the stored choice applies from the first launch.
 */
package com.tx.plusbr;

import android.app.Application;

import com.onesignal.OneSignal;

import app.push.NewContentCounter;

/**
 * The application class named in the manifest. At start it initialises the OneSignal push SDK
 * with NewContentCounter as the handler of received notifications, so that pushes announcing
 * new movies and series are counted for the badges of MainActivity's tabs, and subscribes to
 * pushes as Settings' notifications switch says.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // NewContentCounter gets the application context, which lives as long as the process.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NewContentCounter(this))
                .init();
        // Settings' notifications switch ("push" preferences, "status"); on by default.
        OneSignal.setSubscription(getSharedPreferences("push", MODE_PRIVATE).getBoolean("status", true));
    }
}
