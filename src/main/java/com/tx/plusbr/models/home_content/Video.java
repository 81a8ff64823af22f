package com.tx.plusbr.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.models.single_details.ContinueWatching;

/**
 * Gson model for one movie or series card of the movie lists and home rows.
 */
public class Video {

    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("release")
    @Expose
    private String release;
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;
    @SerializedName("continue_watching")
    @Expose
    private ContinueWatching continueWatching = null;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getRating() {
        return rating;
    }

    public String getRelease() {
        return release;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }
}
