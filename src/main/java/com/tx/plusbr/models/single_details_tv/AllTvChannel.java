/*
 * Describes one channel of the all_tv_channel list in SingleDetailsTV: its id, name, poster URL
 * and paid and adult markers. It matches Channel's fields, plus a poster_url.
 */
package com.tx.plusbr.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllTvChannel {

    @SerializedName("live_tv_id")
    @Expose
    private String liveTvId;
    @SerializedName("tv_name")
    @Expose
    private String tvName;
    @SerializedName("poster_url")
    @Expose
    private String posterUrl;
    /**
     * is_paid and is_adult stay raw strings, so callers must compare text rather than booleans;
     * each is null when its key is absent.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("is_adult")
    @Expose
    private String isAdult;

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getTvName() {
        return tvName;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getIsAdult() {
        return isAdult;
    }
}
