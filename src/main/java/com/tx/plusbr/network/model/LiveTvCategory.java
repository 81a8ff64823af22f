/*
 * Groups channels under a title: the channels list holds Channel entries and is null when the key
 * is missing.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveTvCategory {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("channels")
    @Expose
    private List<Channel> channels = null;

    public String getTitle() {
        return title;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
