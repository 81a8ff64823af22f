/*
 * Every field is filled through setters by whoever builds the card, and nothing here derives one
 * value from another. A getter therefore returns null for anything the builder did not set. Lists
 * are stored and returned as the same objects, so a caller that edits getListEpi or getListSub
 * edits this model.
 */
package com.tx.plusbr.models;

import com.tx.plusbr.models.single_details.ContinueWatching;

import java.util.List;

/**
 * Plain holder built in code for one card or row: a movie or series card, a live TV card, a genre
 * tile, a season with its episodes, or a playback server with its subtitles.
 */
public class CommonModels {

    /**
     * Saved playback point of the card, or null. The accessors are plural, unlike those of EpiModel.
     */
    private ContinueWatching continueWatchings;
    private String id;
    private String imageUrl;
    /**
     * Kept as text exactly as set, like isPaid; nothing here turns it into a boolean.
     */
    private String isAdult;
    /**
     * Read directly as a field ("1" = paid); written through setIsPaid.
     */
    public String isPaid;
    /**
     * Episodes of a season card; null on other kinds of card unless a builder sets it.
     */
    private List<EpiModel> listEpi;
    /**
     * Subtitles of a server card, paired with stremURL and serverType.
     */
    private List<SubtitleModel> listSub;
    private String rating;
    private String releaseDate;
    private String serverType;
    /**
     * The field and its accessors keep this spelling (getStremURL, setStremURL), while EpiModel
     * uses getStreamURL for the same kind of value.
     */
    private String stremURL;
    private String subtitleURL;
    private String title;
    private String videoFileId;
    private String videoType;

    public ContinueWatching getContinueWatchings() {
        return continueWatchings;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsAdult() {
        return isAdult;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<EpiModel> getListEpi() {
        return listEpi;
    }

    public List<SubtitleModel> getListSub() {
        return listSub;
    }

    public String getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getServerType() {
        return serverType;
    }

    public String getStremURL() {
        return stremURL;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoFileId() {
        return videoFileId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setContinueWatchings(ContinueWatching continueWatchings) {
        this.continueWatchings = continueWatchings;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public void setListEpi(List<EpiModel> listEpi) {
        this.listEpi = listEpi;
    }

    public void setListSub(List<SubtitleModel> listSub) {
        this.listSub = listSub;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setStremURL(String stremURL) {
        this.stremURL = stremURL;
    }

    public void setSubtitleURL(String subtitleURL) {
        this.subtitleURL = subtitleURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
