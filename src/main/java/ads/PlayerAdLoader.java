/*
 * Decides whether to show a player ad and resumes the ExoPlayer afterwards. Both ad kinds share
 * the player delay in minutes and the last_time_player entry in the "push" preferences, so a
 * rewarded ad and an interstitial count against one common window. Every path that does not wait
 * for an ad ends with the same player calls: ad-free user, delay not passed, retries used up, or
 * any exception. When a load is started, the listener makes those calls later instead.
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
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.tx.plusbr.network.model.config.AdsConfig;

import java.util.concurrent.TimeUnit;

import app.database.DatabaseHelper;

import app.util2.ConnectionUtils;

public class PlayerAdLoader {

    /**
     * Shows a rewarded ad when type is "reward", ignoring case; any other type shows an
     * interstitial. Both use the player ad unit and the player delay. Paths that skip or give up
     * on the ad call setPlayWhenReady(true) then getPlaybackState() on the player if it is non-null.
     */
    public static void showPlayerAd(Activity context, SimpleExoPlayer exoPlayer, String type) {
        // When ads are not off, a null type throws NullPointerException at equalsIgnoreCase. The
        // catch logs it and still resumes the player.
        try{
            if (!ConnectionUtils.isAdFree(context)) {
                if (type.equalsIgnoreCase("reward")){
                    // Whole seconds, the same unit that is stored under last_time_player.
                    long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                    DatabaseHelper database = new DatabaseHelper(context);
                    AdsConfig ads = database.getConfiguration().getAdsConfig();

                    // A non-numeric player delay throws here and lands in the catch, which resumes
                    // the player without an ad.
                    int delayAds = Integer.parseInt(ads.getAppLovinPlayerDelay());
                    SharedPreferences sharedPref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                    long lastAd = sharedPref.getLong ("last_time_player", 0);
                    // Compares a gap in seconds with the delay in minutes times 60. With delay
                    // "2", a call exactly 120 seconds after the last player ad resumes play at
                    // once, while one at 121 seconds loads an ad.
                    if (currentTimeInSeconds - lastAd > delayAds * 60) {
                        String AppLovinPlayerId = ads.getAppLovinPlayerId();
                        MaxRewardedAd adView = MaxRewardedAd.getInstance(AppLovinPlayerId, context);
                        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
                            // Counts failed loads for this listener and resets on a successful
                            // load, so each run of failures gets up to three retries.
                            int retryCount = 0;

                            @Override
                            public void onAdLoaded(MaxAd ad) {
                                retryCount = 0;
                                // isReady is checked again before showing. When it is false,
                                // nothing is shown and this callback makes no player call.
                                if(adView.isReady()){
                                    adView.showAd();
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
                                if (ads.getAppLovinRetry().equalsIgnoreCase("1") && retryCount < 3) {
                                    retryCount++;
                                    // Same backoff as elsewhere: 2, 4, 8 seconds. The player waits,
                                    // so after the third retry the failure gives up as below.
                                    long delayRetry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                                    // The Handler is created inside the callback, so it uses the
                                    // Looper of the thread delivering the callback, and the reload
                                    // runs there after the delay.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adView.loadAd();
                                        }
                                    }, delayRetry);
                                } else {
                                    // With retry off or used up, a load failure gives up and makes
                                    // the player calls directly.
                                    if (exoPlayer != null) {
                                        exoPlayer.setPlayWhenReady(true);
                                        exoPlayer.getPlaybackState();
                                    }
                                }
                            }

                            @Override
                            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                // A display failure reloads without touching retryCount and makes
                                // no player call itself.
                                adView.loadAd();
                            }

                            @Override
                            public void onRewardedVideoStarted(MaxAd ad) {

                            }

                            @Override
                            public void onRewardedVideoCompleted(MaxAd ad) {

                            }

                            @Override
                            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                                // Only this callback resumes the player after a rewarded ad is
                                // shown. onAdHidden is empty, so closing the ad without a reward
                                // makes no player call.
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(true);
                                    exoPlayer.getPlaybackState();
                                }
                            }
                        };
                        adView.setListener(listener);
                        // Written before the load, so a rewarded ad that fails or is skipped still
                        // starts the shared delay window for both ad kinds.
                        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
                        editor.putLong("last_time_player", currentTimeInSeconds);
                        editor.apply();
                        editor.commit();
                        // loadAd starts an asynchronous load and showPlayerAd returns at once.
                        // Play resumes later, from onUserRewarded or when retries run out.
                        adView.loadAd();
                    } else {
                        // The delay has not passed yet, so play continues without an ad.
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(true);
                            exoPlayer.getPlaybackState();
                        }
                    }
                } else {
                    long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                    DatabaseHelper database = new DatabaseHelper(context);
                    AdsConfig ads = database.getConfiguration().getAdsConfig();
                    int delayAds = Integer.parseInt(ads.getAppLovinPlayerDelay());

                    SharedPreferences sharedPref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                    long lastAd = sharedPref.getLong("last_time_player", 0);

                    if (currentTimeInSeconds - lastAd > delayAds * 60) {
                        String AppLovinPlayerId = ads.getAppLovinPlayerId();
                        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(AppLovinPlayerId, context);
                        MaxAdListener adListener = new MaxAdListener() {
                            // Resets and grows as in the rewarded listener: reset on load, with at
                            // most three retries after 2, 4 and 8 seconds.
                            int retryCount = 0;

                            @Override
                            public void onAdLoaded(MaxAd ad) {
                                retryCount = 0;
                                if (interstitialAd.isReady()) {
                                    interstitialAd.showAd();
                                }
                            }

                            @Override
                            public void onAdDisplayed(MaxAd ad) {

                            }

                            @Override
                            public void onAdHidden(MaxAd ad) {
                                // In this branch the player resumes when the interstitial is
                                // dismissed, not on a reward.
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(true);
                                    exoPlayer.getPlaybackState();
                                }
                            }

                            @Override
                            public void onAdClicked(MaxAd ad) {

                            }

                            @Override
                            public void onAdLoadFailed(String adUnitId, MaxError error) {
                                // When the retry flag is not "1", the first load failure resumes
                                // the player at once.
                                if (ads.getAppLovinRetry().equalsIgnoreCase("1") && retryCount < 3) {
                                    retryCount++;
                                    long delayRetry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            interstitialAd.loadAd();
                                        }
                                    }, delayRetry);
                                } else {
                                    if (exoPlayer != null) {
                                        exoPlayer.setPlayWhenReady(true);
                                        exoPlayer.getPlaybackState();
                                    }
                                }
                            }

                            @Override
                            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                // This reload does not increment retryCount, so the three-retry
                                // limit applies only to load failures.
                                interstitialAd.loadAd();
                            }
                        };
                        interstitialAd.setListener(adListener);
                        // The same pre-load timestamp write as the rewarded branch, on the shared
                        // last_time_player key.
                        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
                        editor.putLong("last_time_player", currentTimeInSeconds);
                        editor.apply();
                        editor.commit();
                        // Returns at once; play resumes from onAdHidden or when load retries give
                        // up.
                        interstitialAd.loadAd();
                    } else {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(true);
                            exoPlayer.getPlaybackState();
                        }
                    }
                }
            } else {
                // Ad-free users skip all ad setup, and the player is resumed immediately.
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                    exoPlayer.getPlaybackState();
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the log call gets a
            // non-null message before the player is resumed.
            Log.e("erro player ads", String.valueOf(e.getMessage()));
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.getPlaybackState();
            }
        }
    }

}
