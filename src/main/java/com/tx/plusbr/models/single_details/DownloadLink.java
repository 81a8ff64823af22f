/*
 * Describes one downloadable file for a video as Gson maps it from JSON, with each field bound to
 * a snake_case key by its annotation. Every value, including the size and the resolution, is kept
 * as the raw string the server sent, so any numeric use needs parsing by the caller.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadLink {

    @SerializedName("download_link_id")
    @Expose
    private String downloadLinkId;
    @SerializedName("download_type")
    @Expose
    private String downloadType;
    @SerializedName("download_url")
    @Expose
    private String downloadUrl;
    /**
     * Kept as text, so an empty or non-numeric value must be handled before any arithmetic.
     */
    @SerializedName("file_size")
    @Expose
    private String fileSize;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("videos_id")
    @Expose
    private String videosId;

    public String getDownloadLinkId() {
        return downloadLinkId;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getLabel() {
        return label;
    }

    public String getResolution() {
        return resolution;
    }

    public String getVideosId() {
        return videosId;
    }

    public void setDownloadLinkId(String download_link_id) {
        this.downloadLinkId = download_link_id;
    }

    public void setDownloadType(String download_type) {
        this.downloadType = download_type;
    }

    public void setDownloadUrl(String download_url) {
        this.downloadUrl = download_url;
    }

    public void setFileSize(String file_size) {
        this.fileSize = file_size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setVideosId(String videos_id) {
        this.videosId = videos_id;
    }
}
