/*
 * Carries one playable episode as Gson reads it: ids, name, file type and URL, image, date,
 * subtitles, an unlock timer, a pinned flag and continue-watching state. Season holds a list of
 * these, so SingleDetails.getSeason() leads here through Season.getEpisodes(). Every field is set
 * only by Gson and read only through the getters. A string or object whose key is missing stays
 * null, and a missing primitive stays false or 0.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.models.SubtitleModel;

import java.util.List;

/**
 * Gson model for one episode of a season.
 */
public class Episode {

    @SerializedName("episodes_id")
    @Expose
    private String episodesId;
    @SerializedName("episodes_name")
    @Expose
    private String episodesName;
    @SerializedName("file_type")
    @Expose
    private String fileType;
    @SerializedName("file_url")
    @Expose
    private String fileUrl;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    /**
     * Uses SubtitleModel from the models package, not this package's Subtitle class, so changes to
     * Subtitle do not affect episode subtitles.
     */
    @SerializedName("subtitle")
    @Expose
    private List<SubtitleModel> subtitle = null;
    /**
     * Primitive field, so a missing key or a JSON null leaves it false and timeUnlocked left at 0.
     * When the flag is true, a timeUnlocked of 90000 works out to 90 seconds, or 1.5 minutes.
     */
    @SerializedName("time_notification")
    @Expose
    private boolean timeNotification;
    /**
     * Milliseconds until the episode unlocks, when time_notification is true.
     */
    @SerializedName("time_unlocked")
    @Expose
    private long timeUnlocked;
    /**
     * Primitive field: an episode whose JSON lacks episode_is_pinned reads as not pinned.
     */
    @SerializedName("episode_is_pinned")
    @Expose
    private boolean episodeIsPinned;
    @SerializedName("continue_watching")
    @Expose
    private ContinueWatching continueWatching = null;

    public String getEpisodesId() {
        return episodesId;
    }

    public String getEpisodesName() {
        return episodesName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public List<SubtitleModel> getSubtitle() {
        return subtitle;
    }

    public boolean getTimeNotification() {
        return timeNotification;
    }

    public long getTimeUnlocked() {
        return timeUnlocked;
    }

    public boolean getEpisodeIsPinned() {
        return episodeIsPinned;
    }

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }
}
