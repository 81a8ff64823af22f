/*
 * Holds one subtitle track's id, URL and language as strings. Episode.subtitle uses SubtitleModel
 * instead, so this class is not part of the episode subtitle path.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subtitle {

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
}
