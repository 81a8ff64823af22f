/*
 * Gson fills all six fields from the snake_case keys named in the annotations. There are no
 * setters, so a Movie only holds what a parsed reply contained, and a key the reply lacks leaves
 * its field null.
 */
package com.tx.plusbr.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one title of the favourites list.
 */
public class Movie {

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
    /**
     * A flag kept as the string sent; nothing here converts it to a boolean.
     */
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;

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
}
