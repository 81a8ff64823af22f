/*
 * Gathers everything one movie or series response carries into a single object. This covers the
 * scalar strings and flags, the my_list flag, a rating object, continue-watching state, and lists
 * of directors, genres, videos, download links, seasons and related titles. Gson fills each field
 * by its SerializedName key, so a Java field can be renamed freely, but changing a key string
 * breaks the mapping. Nested types such as Video, DownloadLink, RateAvaliation and
 * ContinueWatching resolve to this same package. A series reaches its episodes through getSeason()
 * and then Season.getEpisodes().
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level Gson model of single_details for a movie or a series.
 */
public class SingleDetails {

    /**
     * status and message are plain strings. Callers decide success by comparing text, since Gson
     * sets no error state.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("release")
    @Expose
    private String release;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("poster_url")
    @Expose
    private String posterUrl;
    @SerializedName("trailer_url")
    @Expose
    private String trailerUrl;
    /**
     * Kept as text, not a boolean, so callers must compare strings to read it.
     */
    @SerializedName("allow_screen_short")
    @Expose
    private String allowScreenShort;
    /**
     * Primitive field: a missing or null my_list reads as false.
     */
    @SerializedName("my_list")
    @Expose
    private boolean myList;
    /**
     * Primitive field, so a missing key gives false with timeFinish left at 0. For example, a
     * timeFinish of 3600000 works out to one hour.
     */
    @SerializedName("time_notification")
    @Expose
    private boolean timeNotification;
    /**
     * Milliseconds until the title unlocks, when time_notification is true.
     */
    @SerializedName("time_finish")
    @Expose
    private long timeFinish;
    /**
     * Null when rate_avaliation is absent, so callers must check it before use.
     */
    @SerializedName("rate_avaliation")
    @Expose
    private RateAvaliation rateAvaliation;
    @SerializedName("continue_watching")
    @Expose
    private ContinueWatching continueWatching = null;
    @SerializedName("director")
    @Expose
    private List<Director> director = null;
    @SerializedName("genre")
    @Expose
    private List<Genre> genre = null;
    /**
     * videos, download_links and season are each null rather than empty when their key is missing.
     * The getters return these same list objects.
     */
    @SerializedName("videos")
    @Expose
    private List<Video> videos = null;
    @SerializedName("download_links")
    @Expose
    private List<DownloadLink> downloadLinks = null;
    @SerializedName("season")
    @Expose
    private List<Season> season = null;
    /**
     * Related movies and related series share the RelatedMovie type but are read from separate
     * keys into separate lists.
     */
    @SerializedName("related_movie")
    @Expose
    private List<RelatedMovie> relatedMovie = null;
    @SerializedName("related_tvseries")
    @Expose
    private List<RelatedMovie> relatedTvseries = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getRelease() {
        return release;
    }

    public String getRating() {
        return rating;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getAllowScreenShort() {
        return allowScreenShort;
    }

    public boolean getMyList() {
        return myList;
    }

    public boolean getTimeNotification() {
        return timeNotification;
    }

    public long getTimeFinish() {
        return timeFinish;
    }

    public RateAvaliation getRateAvaliation() {
        return rateAvaliation;
    }

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }

    public List<Director> getDirector() {
        return director;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<DownloadLink> getDownloadLinks() {
        return downloadLinks;
    }

    public List<Season> getSeason() {
        return season;
    }

    public List<RelatedMovie> getRelatedMovie() {
        return relatedMovie;
    }

    public List<RelatedMovie> getRelatedTvseries() {
        return relatedTvseries;
    }
}
