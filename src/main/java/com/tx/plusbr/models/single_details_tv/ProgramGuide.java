/*
 * Describes one entry of a channel's program guide: id, title, airing time, status text and a
 * video URL. All values are the JSON strings unchanged.
 */
package com.tx.plusbr.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramGuide {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * time and program_status are not parsed. Ordering or judging which program is live is left to
     * the caller.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("program_status")
    @Expose
    private String programStatus;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getProgramStatus() {
        return programStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
