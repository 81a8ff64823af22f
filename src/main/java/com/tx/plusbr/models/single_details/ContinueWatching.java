/*
 * Holds a saved playback state that Gson maps to and from JSON. It names the video, episode and
 * subtitle it refers to, and carries a position and a progress value. Gson fills the fields
 * straight from their serialized keys, so the getters and setters serve app code only.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContinueWatching {

    @SerializedName("episode_id")
    @Expose
    private String episodeId;
    @SerializedName("position")
    @Expose
    private long position;
    @SerializedName("progress")
    @Expose
    private float progress;
    @SerializedName("subtitle_id")
    @Expose
    private String subtitleId;
    @SerializedName("video_id")
    @Expose
    private String videoId;

    public String getEpisodeId() {
        return episodeId;
    }

    public long getPosition() {
        return position;
    }

    public float getProgress() {
        return progress;
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setEpisodeId(String episode_id) {
        this.episodeId = episode_id;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSubtitleId(String subtitle_id) {
        this.subtitleId = subtitle_id;
    }

    public void setVideoId(String video_id) {
        this.videoId = video_id;
    }
}
