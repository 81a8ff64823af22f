/*
 * Loads and shows full-screen AppLovin MAX interstitials from the ad unit in the stored ads
 * configuration. showInterstitialIfDue checks ad-free status and a minimum gap in minutes, and
 * keeps the last show time in the "push" preferences under last_time_interstitial.
 * loadInterstitial skips both checks and always starts a load. In both, the listener shows the ad
 * as soon as it loads. When the config's retry flag is "1", it reloads after each failure with
 * exponential backoff.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.tx.plusbr.network.model.config.AdsConfig;

import java.util.concurrent.TimeUnit;

import app.database.DatabaseHelper;

import app.util2.ConnectionUtils;

public class InterstitialAdLoader {

    /**
     * The delay setting is parsed as whole minutes. A non-numeric value throws
     * NumberFormatException, which lands in the catch, and no ad is loaded.
     */
    public static void showInterstitialIfDue(Activity context) {
        try {
            if (!ConnectionUtils.isAdFree(context)) {
                long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                DatabaseHelper database = new DatabaseHelper(context);
                AdsConfig ads = database.getConfiguration().getAdsConfig();

                int delayAds = Integer.parseInt(ads.getAppLovinInterstitialDelay());
                SharedPreferences sharedPref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                long lastAd = sharedPref.getLong ("last_time_interstitial", 0);
                // The seconds since the last ad must exceed the delay times 60. For example, delay
                // "5" and lastAd 1000 give a 300 second gap: a call at 1300 does nothing, and one
                // at 1301 loads an ad.
                if (currentTimeInSeconds - lastAd > delayAds * 60) {
                    String AppLovinIntersticialId = ads.getAppLovinInterstitialId();
                    MaxInterstitialAd interstitialAd = new MaxInterstitialAd(AppLovinIntersticialId, context);
                    MaxAdListener adListener = new MaxAdListener() {
                        // Counts failed loads for this listener. It returns to 0 after a
                        // successful load, so the backoff starts again at 2 seconds after any
                        // success.
                        int retryCount = 0;

                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            retryCount = 0;
                            if(interstitialAd.isReady()){
                                interstitialAd.showAd();
                            }
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            if (ads.getAppLovinRetry().equalsIgnoreCase("1")) {
                                retryCount++;
                                // The delay is 2^min(6, retryCount) seconds: 2, 4, 8, 16, 32, then
                                // 64 seconds for the sixth and every later retry. There is no
                                // retry limit in this method.
                                long delayRetry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        interstitialAd.loadAd();
                                    }
                                }, delayRetry);
                            }
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // A display failure starts a fresh load, whose onAdLoaded tries to
                            // show the ad again.
                            interstitialAd.loadAd();
                        }
                    };
                    interstitialAd.setListener(adListener);
                    // The timestamp is written before the load starts. A load that fails therefore
                    // still counts as the last ad and blocks another try until the delay passes.
                    SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
                    editor.putLong("last_time_interstitial", currentTimeInSeconds);
                    editor.apply();
                    editor.commit();
                    interstitialAd.loadAd();
                }
            }
        } catch(Exception e) {
            Log.e("Error interstitial", e.getMessage());
        }
    }

    /**
     * Unlike showInterstitialIfDue, this makes no ad-free check, delay check or timestamp write.
     * Each call creates a new interstitial and shows it once it loads.
     */
    public static void loadInterstitial(Activity context) {
        try{
            DatabaseHelper database = new DatabaseHelper(context);
            AdsConfig ads = database.getConfiguration().getAdsConfig();

            String AppLovinIntersticialId = ads.getAppLovinInterstitialId();
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(AppLovinIntersticialId, context);
            MaxAdListener adListener = new MaxAdListener() {
                int retryCount = 0;

                @Override
                public void onAdLoaded(MaxAd ad) {
                    retryCount = 0;
                    if(interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Uses the same 2, 4, 8 up to 64 second backoff as above, behind the same
                    // retry flag.
                    if (ads.getAppLovinRetry().equalsIgnoreCase("1")) {
                        retryCount++;
                        long delayRetry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd();
                            }
                        }, delayRetry);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    interstitialAd.loadAd();
                }
            };
            interstitialAd.setListener(adListener);
            interstitialAd.loadAd();

        } catch (Exception e) {
            Log.e("Error interstitial tmdb", e.getMessage());
        }

    }

}
