/*
 * Holds the latest-version details Gson reads from the configuration: version code and name,
 * release notes, the APK download address and whether the update may be skipped. Nothing here
 * compares versions or starts a download.
 */
package com.tx.plusbr.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the latest app version, inside the configuration.
 */
public class ApkUpdateInfo {

    /**
     * Kept as text, so comparing it with an installed version code needs parsing first.
     */
    @SerializedName("version_code")
    @Expose
    private String versionCode;
    @SerializedName("version_name")
    @Expose
    private String versionName;
    @SerializedName("whats_new")
    @Expose
    private String whatsNew;
    @SerializedName("apk_url")
    @Expose
    private String apkUrl;
    /**
     * A primitive, so a missing is_skipable key reads as false.
     */
    @SerializedName("is_skipable")
    @Expose
    private boolean skipable;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isSkipable() {
        return skipable;
    }
}
