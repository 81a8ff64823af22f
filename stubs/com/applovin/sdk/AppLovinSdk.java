// Stand-in for the AppLovin MAX ad SDK (no ad network here: every ad request fails).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Empty body, so the provider is not kept, unlike the SDK.
     */
    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Reports success on the next main-thread turn without doing any setup, passing an empty
        // configuration.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {}));
    }
}
