/*
 * Every field is a string filled through setters and kept as given. Nothing here parses time or
 * interprets programStatus, so callers compare and show them as text.
 */
package com.tx.plusbr.models;

/**
 * Plain holder for one programme guide entry of a TV channel, filled from a ProgramGuide.
 */
public class Program {

    private String id;
    private String title;
    private String time;
    private String programStatus;
    private String videoUrl;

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

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setProgramStatus(String programStatus) {
        this.programStatus = programStatus;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
