/*
 * Adds an AppLovin MAX banner to the caller's container unless the user is ad-free, taking the
 * banner ad unit from the stored ads configuration. If ads are off or any step throws, the
 * container is hidden instead.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.config.AdsConfig;

import app.database.DatabaseHelper;

import app.util2.ConnectionUtils;

public class BannerAdLoader {

    /**
     * The context must be an Activity, because it is cast both for the ad-free check and for the
     * MaxAdView. Any other Context throws ClassCastException, and the catch hides the container.
     */
    public static void loadBanner(Context context, ViewGroup bannerContainer) {
        try {
            if (!ConnectionUtils.isAdFree(((Activity) context))) {
                DatabaseHelper database = new DatabaseHelper(context);
                AdsConfig ads = database.getConfiguration().getAdsConfig();
                String AppLovinWidgetId = ads.getAppLovinBannerId();
                MaxAdView adView = new MaxAdView(AppLovinWidgetId, ((Activity) context));
                // Every callback is empty, so a failed load leaves the banner view attached and
                // the container visible.
                MaxAdViewAdListener listener = new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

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

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }
                };
                adView.setListener(listener);
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The banner fills the width and takes a fixed height in pixels from the
                // banner_height dimension, set as FrameLayout params.
                int height = context.getResources().getDimensionPixelSize(R.dimen.banner_height);
                adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                adView.setExtraParameter("adaptive_banner", "true");
                // The view is attached before loadAd, so the ad loads into a view that is already
                // in the container.
                bannerContainer.addView(adView);
                adView.loadAd();
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

}
