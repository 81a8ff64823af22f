/*
 * Describes one channel inside a LiveTvCategory: id, name and adult and paid markers, all raw
 * strings. It has no poster field, unlike AllTvChannel.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one live TV channel.
 */
public class Channel {

    @SerializedName("live_tv_id")
    @Expose
    private String liveTvId;
    @SerializedName("tv_name")
    @Expose
    private String tvName;
    @SerializedName("is_adult")
    @Expose
    private String isAdult;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getTvName() {
        return tvName;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
