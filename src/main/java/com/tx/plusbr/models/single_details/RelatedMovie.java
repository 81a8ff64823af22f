/*
 * Holds one entry of the related_movie or related_tvseries lists of SingleDetails. Every value
 * stays the raw JSON string. Both lists use this same type, so a field added here appears for
 * related movies and related series alike.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one related movie or series of single_details.
 */
public class RelatedMovie {

    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    /**
     * rating, release and is_paid are not converted, so any number or flag meaning is left to the
     * caller, and a malformed value fails there, not in Gson.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("release")
    @Expose
    private String release;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;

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

    public String getIsPaid() {
        return isPaid;
    }
}
