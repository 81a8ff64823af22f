/*
 * Carries identifiers, titles, an image, a stream address with its server type and subtitles, plus
 * lock and notification state. All values come through setters, and getters return them unchanged.
 * The subtitle list is stored and returned as the same object, so a caller that edits it edits the
 * model.
 */
package com.tx.plusbr.models;

import com.tx.plusbr.models.single_details.ContinueWatching;

import java.util.List;

/**
 * Plain holder for one episode of a season, filled from single_details.Episode.
 */
public class EpiModel {

    private ContinueWatching continueWatching;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String dateAdded;
    private String episodeId;
    private String episodeTitle;
    private String imageUrl;
    /**
     * The boolean accessors use get rather than is (getPinned, getTimeNotification), so code
     * looking for isPinned will not find them.
     */
    private boolean pinned;
    private String seasonId;
    private String seasonTitle;
    private String serverType;
    /**
     * Spelled streamURL here, while CommonModels spells the same kind of field stremURL.
     */
    private String streamURL;
    private List<SubtitleModel> subtitleList;
    private boolean timeNotification;
    /**
     * Milliseconds until the episode unlocks.
     */
    private long timeUnlocked;

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getPinned() {
        return pinned;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getServerType() {
        return serverType;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public List<SubtitleModel> getSubtitleList() {
        return subtitleList;
    }

    public boolean getTimeNotification() {
        return timeNotification;
    }

    /**
     * Stored as a long, so a value past int range fits. For example, 3,000,000,000 ms, about 35
     * days, is kept exactly, and zero or a negative value is returned as set.
     */
    public long getTimeUnlocked() {
        return timeUnlocked;
    }

    public void setContinueWatching(ContinueWatching continueWatching) {
        this.continueWatching = continueWatching;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public void setSubtitleList(List<SubtitleModel> subtitleList) {
        this.subtitleList = subtitleList;
    }

    public void setTimeNotification(boolean timeNotification) {
        this.timeNotification = timeNotification;
    }

    public void setTimeUnlocked(long timeUnlocked) {
        this.timeUnlocked = timeUnlocked;
    }
}
