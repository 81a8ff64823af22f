/*
 * Root object of the parsed configuration JSON, which Gson fills with four nested parts from their
 * keys. Each part stays null when its key is absent, so a chained call like
 * getAppConfig().getMenu() needs a null check first.
 */
package com.tx.plusbr.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration {

    @SerializedName("app_config")
    @Expose
    private AppConfig appConfig;
    @SerializedName("ads_config")
    @Expose
    private AdsConfig adsConfig;
    @SerializedName("payment_config")
    @Expose
    private PaymentConfig paymentConfig;
    /**
     * The JSON key apk_version_info feeds the field apkUpdateInfo, so only the annotation string
     * has to match the server.
     */
    @SerializedName("apk_version_info")
    @Expose
    private ApkUpdateInfo apkUpdateInfo;
    /**
     * id has no annotations. Under excludeFieldsWithoutExposeAnnotation Gson skips it; otherwise
     * Gson reads it from a key named id. If no value is read it stays 0.
     */
    private int id;

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public ApkUpdateInfo getApkUpdateInfo() {
        return apkUpdateInfo;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public int getId() {
        return id;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    public void setApkUpdateInfo(ApkUpdateInfo apkUpdateInfo) {
        this.apkUpdateInfo = apkUpdateInfo;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentConfig(PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }
}
