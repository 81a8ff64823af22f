/*
 * Models one playable file of a title as Gson reads it: its id, label, URL, type and stream key, a
 * list of Subtitle entries and an optional nested ContinueWatching record. Gson builds the nested
 * objects from the same JSON tree, so one parse yields the whole graph.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    /**
     * Stays null when the JSON has no "subtitle" key, so callers must check before iterating;
     * getSubtitle hands back this same list, so changes to it alter this object.
     */
    @Expose
    @SerializedName("subtitle")
    private List<Subtitle> subtitle = null;
    @Expose
    @SerializedName("video_file_id")
    private String videoFileId;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("file_url")
    private String fileUrl;
    @Expose
    @SerializedName("stream_key")
    private String streamKey;
    /**
     * Null when the JSON omits "continue_watching" or sets it to null.
     */
    @Expose
    @SerializedName("continue_watching")
    private ContinueWatching continueWatching = null;
    @Expose
    @SerializedName("file_type")
    private String fileType;

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }

    public String getVideoFileId() {
        return videoFileId;
    }

    public void setContinueWatching(ContinueWatching continue_watching) {
        this.continueWatching = continue_watching;
    }

    public void setFileType(String file_type) {
        this.fileType = file_type;
    }

    public void setFileUrl(String file_url) {
        this.fileUrl = file_url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStreamKey(String stream_key) {
        this.streamKey = stream_key;
    }

    public void setSubtitle(List<Subtitle> subtitle) {
        this.subtitle = subtitle;
    }

    public void setVideoFileId(String video_file_id) {
        this.videoFileId = video_file_id;
    }

}
