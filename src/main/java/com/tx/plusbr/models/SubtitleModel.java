/*
 * The three annotated strings are filled by one of two paths. Gson reads subtitle_id, url and
 * language while parsing an Episode, and the setters let code copy them from a Subtitle. Either
 * way, the getters return the values unchanged.
 */
package com.tx.plusbr.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subtitle track. Built in code from a Subtitle, and parsed by Gson as the subtitle list of
 * an Episode.
 */
public class SubtitleModel {

    @SerializedName("subtitle_id")
    @Expose
    private String subtitleId;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("language")
    @Expose
    private String language;

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
