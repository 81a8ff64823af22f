/*
 * Gathers everything one live channel response carries into a single object. This covers the
 * scalar name, description and paid strings, the main stream, the program on air now, the full
 * program guide, the list of other channels, and any additional media sources. Gson fills each
 * field by its SerializedName key. A missing string stays null, and a missing list stays null
 * rather than empty, so each list getter needs a null check before iteration.
 */
package com.tx.plusbr.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level Gson model of single_details for a live TV channel.
 */
public class SingleDetailsTV {

    /**
     * status and message are plain strings; callers must compare text to tell success from
     * failure.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("tv_name")
    @Expose
    private String tvName;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    /**
     * The main stream arrives as three flat strings. Extra streams arrive as AdditionalMediaSource
     * entries that each carry the same three pieces: label, source and url.
     */
    @SerializedName("stream_from")
    @Expose
    private String streamFrom;
    @SerializedName("stream_label")
    @Expose
    private String streamLabel;
    @SerializedName("stream_url")
    @Expose
    private String streamUrl;
    /**
     * The current program's title and time come as flat strings, separate from the programGuide
     * list, so they are available even when the guide is null.
     */
    @SerializedName("current_program_title")
    @Expose
    private String currentProgramTitle;
    @SerializedName("current_program_time")
    @Expose
    private String currentProgramTime;
    /**
     * The program guide, other channels and extra sources are returned as the parsed list objects
     * themselves, not copies.
     */
    @SerializedName("program_guide")
    @Expose
    private List<ProgramGuide> programGuide = null;
    @SerializedName("all_tv_channel")
    @Expose
    private List<AllTvChannel> allTvChannel = null;
    @SerializedName("additional_media_source")
    @Expose
    private List<AdditionalMediaSource> additionalMediaSource = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTvName() {
        return tvName;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getStreamFrom() {
        return streamFrom;
    }

    public String getStreamLabel() {
        return streamLabel;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    public String getCurrentProgramTime() {
        return currentProgramTime;
    }

    public List<ProgramGuide> getProgramGuide() {
        return programGuide;
    }

    public List<AllTvChannel> getAllTvChannel() {
        return allTvChannel;
    }

    public List<AdditionalMediaSource> getAdditionalMediaSource() {
        return additionalMediaSource;
    }
}
