/*
 * Carries the reply of an episode download request: status, message, a download type string and
 * the link URL. Callers must check status before trusting linkUrl, which is null when the key is
 * absent.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EpisodeDownloadModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("download_type")
    @Expose
    private String downloadType;
    @SerializedName("link_url")
    @Expose
    private String linkUrl;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
