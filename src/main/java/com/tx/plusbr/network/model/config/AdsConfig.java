/*
 * Holds advertising settings decoded by Gson from one JSON object, with one String field per JSON
 * key. Gson fills each field from the key named in its @SerializedName annotation, callers read
 * the values through the getters, and the setters can overwrite them later. No method checks,
 * converts or links values, so callers decide what each text value means. A field whose key is
 * missing from the JSON stays null.
 */
package com.tx.plusbr.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The class has no constructor and no shared state beyond its fields. A Gson-decoded instance and
 * one built in code differ only in which setters have been called.
 */
public class AdsConfig {

    @SerializedName("ads_enable")
    @Expose
    private String adsEnable;
    /**
     * Kept as raw text like every other field here. A value is read exactly as the server sends
     * it, with no trimming or case change.
     */
    @SerializedName("ad_player")
    @Expose
    private String adPlayer;
    /**
     * Fields whose keys start with startapp_ are grouped here. Gson matches the wire key, not the
     * Java name, so renaming a field leaves its JSON mapping unchanged.
     */
    @SerializedName("startapp_app_id")
    @Expose
    private String startappAppId;
    @SerializedName("startapp_developer_id")
    @Expose
    private String startappDeveloperId;
    @SerializedName("startapp_return_ads")
    @Expose
    private String startappReturnAds;
    /**
     * The JSON key and the field name are spelled differently. Only the quoted key decides which
     * JSON entry fills this field, so that key must match the server's spelling letter for letter.
     */
    @SerializedName("startapp_automatic_interstital")
    @Expose
    private String startappAutomaticInterstial;
    /**
     * Although the key names a delay, the value stays a String. Any caller that needs a number
     * must parse it and handle null or non-numeric text itself.
     */
    @SerializedName("startapp_time_delay")
    @Expose
    private String startappTimeDelay;
    /**
     * Fields whose keys start with applovin_ run from here down to the muted flag. Switch and
     * muted values arrive as text, so how they are compared is up to each caller.
     */
    @SerializedName("applovin_switch")
    @Expose
    private String appLovinSwitch;
    @SerializedName("applovin_player_id")
    @Expose
    private String appLovinPlayerId;
    @SerializedName("applovin_interstitial_id")
    @Expose
    private String appLovinInterstitialId;
    @SerializedName("applovin_banner_id")
    @Expose
    private String appLovinBannerId;
    @SerializedName("applovin_native_id")
    @Expose
    private String appLovinNativeId;
    @SerializedName("applovin_reward_id")
    @Expose
    private String appLovinRewardId;
    /**
     * The three delay fields that follow are stored as text, like the startapp delay. For example,
     * a JSON number 30 is stored as the text "30", which callers must parse before they can use
     * it.
     */
    @SerializedName("applovin_player_delay")
    @Expose
    private String appLovinPlayerDelay;
    @SerializedName("applovin_interstitial_delay")
    @Expose
    private String appLovinInterstitialDelay;
    @SerializedName("applovin_reward_delay")
    @Expose
    private String appLovinRewardDelay;
    /**
     * Stored as text with no range check. A caller that reads it as a count must handle zero,
     * negative values and non-numbers itself.
     */
    @SerializedName("applovin_retry")
    @Expose
    private String appLovinRetry;
    @SerializedName("applovin_muted")
    @Expose
    private String appLovinMuted;
    /**
     * Fields whose keys start with admob_ are grouped here, and the fan_ placement fields follow
     * them.
     */
    @SerializedName("admob_app_id")
    @Expose
    private String admobAppId;
    @SerializedName("admob_banner_ads_id")
    @Expose
    private String admobBannerAdsId;
    @SerializedName("admob_interstitial_ads_id")
    @Expose
    private String admobInterstitialAdsId;
    @SerializedName("admob_native_ads_id")
    @Expose
    private String admobNativeAdsId;
    @SerializedName("fan_banner_ads_placement_id")
    @Expose
    private String fanBannerAdsPlacementId;
    @SerializedName("fan_interstitial_ads_placement_id")
    @Expose
    private String fanInterstitialAdsPlacementId;
    @SerializedName("fan_native_ads_placement_id")
    @Expose
    private String fanNativeAdsPlacementId;
    /**
     * Stored as free text, and nothing in this class limits it to a fixed set of values.
     * Comparisons against it belong to the callers.
     */
    @SerializedName("mobile_ads_network")
    @Expose
    private String mobileAdsNetwork;


    /**
     * Each getter returns the stored String unchanged, or null if neither Gson nor a setter has
     * filled the field.
     */
    public String getAdPlayer() {
        return adPlayer;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public String getAdmobBannerAdsId() {
        return admobBannerAdsId;
    }

    public String getAdmobInterstitialAdsId() {
        return admobInterstitialAdsId;
    }

    public String getAdmobNativeAdsId() {
        return admobNativeAdsId;
    }

    public String getAdsEnable() {
        return adsEnable;
    }

    public String getAppLovinBannerId() {
        return appLovinBannerId;
    }

    public String getAppLovinInterstitialDelay() {
        return appLovinInterstitialDelay;
    }

    public String getAppLovinInterstitialId() {
        return appLovinInterstitialId;
    }

    public String getAppLovinMuted() {
        return appLovinMuted;
    }

    public String getAppLovinNativeId() {
        return appLovinNativeId;
    }

    public String getAppLovinPlayerDelay() {
        return appLovinPlayerDelay;
    }

    public String getAppLovinPlayerId() {
        return appLovinPlayerId;
    }

    public String getAppLovinRetry() {
        return appLovinRetry;
    }

    public String getAppLovinRewardDelay() {
        return appLovinRewardDelay;
    }

    public String getAppLovinRewardId() {
        return appLovinRewardId;
    }

    public String getAppLovinSwitch() {
        return appLovinSwitch;
    }

    public String getFanBannerAdsPlacementId() {
        return fanBannerAdsPlacementId;
    }

    public String getFanInterstitialAdsPlacementId() {
        return fanInterstitialAdsPlacementId;
    }

    public String getFanNativeAdsPlacementId() {
        return fanNativeAdsPlacementId;
    }

    public String getMobileAdsNetwork() {
        return mobileAdsNetwork;
    }

    public String getStartappAppId() {
        return startappAppId;
    }

    public String getStartappAutomaticInterstial() {
        return startappAutomaticInterstial;
    }

    public String getStartappDeveloperId() {
        return startappDeveloperId;
    }

    public String getStartappReturnAds() {
        return startappReturnAds;
    }

    public String getStartappTimeDelay() {
        return startappTimeDelay;
    }

    /**
     * Each setter replaces the field's value with no checks, so it can also store null or an empty
     * string.
     */
    public void setAdPlayer(String adPlayer) {
        this.adPlayer = adPlayer;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }

    public void setAdmobBannerAdsId(String admobBannerAdsId) {
        this.admobBannerAdsId = admobBannerAdsId;
    }

    public void setAdmobInterstitialAdsId(String admobInterstitialAdsId) {
        this.admobInterstitialAdsId = admobInterstitialAdsId;
    }

    public void setAdmobNativeAdsId(String admobNativeAdsId) {
        this.admobNativeAdsId = admobNativeAdsId;
    }

    public void setAdsEnable(String adsEnable) {
        this.adsEnable = adsEnable;
    }

    public void setAppLovinBannerId(String appLovinBannerId) {
        this.appLovinBannerId = appLovinBannerId;
    }

    public void setAppLovinInterstitialDelay(String appLovinInterstitialDelay) {
        this.appLovinInterstitialDelay = appLovinInterstitialDelay;
    }

    public void setAppLovinInterstitialId(String appLovinInterstitialId) {
        this.appLovinInterstitialId = appLovinInterstitialId;
    }

    public void setAppLovinMuted(String appLovinMuted) {
        this.appLovinMuted = appLovinMuted;
    }

    public void setAppLovinNativeId(String appLovinNativeId) {
        this.appLovinNativeId = appLovinNativeId;
    }

    public void setAppLovinPlayerDelay(String appLovinPlayerDelay) {
        this.appLovinPlayerDelay = appLovinPlayerDelay;
    }

    public void setAppLovinPlayerId(String appLovinPlayerId) {
        this.appLovinPlayerId = appLovinPlayerId;
    }

    public void setAppLovinRetry(String appLovinRetry) {
        this.appLovinRetry = appLovinRetry;
    }

    public void setAppLovinRewardDelay(String appLovinRewardDelay) {
        this.appLovinRewardDelay = appLovinRewardDelay;
    }

    public void setAppLovinRewardId(String appLovinRewardId) {
        this.appLovinRewardId = appLovinRewardId;
    }

    public void setAppLovinSwitch(String appLovinSwitch) {
        this.appLovinSwitch = appLovinSwitch;
    }

    public void setFanBannerAdsPlacementId(String fanBannerAdsPlacementId) {
        this.fanBannerAdsPlacementId = fanBannerAdsPlacementId;
    }

    public void setFanInterstitialAdsPlacementId(String fanInterstitialAdsPlacementId) {
        this.fanInterstitialAdsPlacementId = fanInterstitialAdsPlacementId;
    }

    public void setFanNativeAdsPlacementId(String fanNativeAdsPlacementId) {
        this.fanNativeAdsPlacementId = fanNativeAdsPlacementId;
    }

    public void setMobileAdsNetwork(String mobileAdsNetwork) {
        this.mobileAdsNetwork = mobileAdsNetwork;
    }

    public void setStartappAppId(String startappAppId) {
        this.startappAppId = startappAppId;
    }

    /**
     * Uses the same field spelling as its getter. The JSON key stays as annotated on the field.
     */
    public void setStartappAutomaticInterstial(String startappAutomaticInterstial) {
        this.startappAutomaticInterstial = startappAutomaticInterstial;
    }

    public void setStartappDeveloperId(String startappDeveloperId) {
        this.startappDeveloperId = startappDeveloperId;
    }

    public void setStartappReturnAds(String startappReturnAds) {
        this.startappReturnAds = startappReturnAds;
    }

    /**
     * Stores the value as text, so a caller must make sure it parses if code elsewhere reads it as
     * a number.
     */
    public void setStartappTimeDelay(String startappTimeDelay) {
        this.startappTimeDelay = startappTimeDelay;
    }
}
