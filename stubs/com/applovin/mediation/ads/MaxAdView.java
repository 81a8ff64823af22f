// Stand-in for the AppLovin MAX ad SDK (no ad network here: every ad request fails).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty body, so the key and value are dropped, unlike the SDK, which passes them on to the ad
     * request.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        // Never loads an ad: onAdLoadFailed is always posted to the main thread, and it is skipped
        // if no listener is set by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {});
            }
        });
    }
}
