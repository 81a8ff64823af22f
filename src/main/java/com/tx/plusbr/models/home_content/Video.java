/*
 * Adds a continue_watching object to the card fields inherited from Movie. Gson fills the fields
 * of both classes from the same JSON object, and continueWatching stays null when that key is
 * absent.
 */
package com.tx.plusbr.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.models.Movie;
import com.tx.plusbr.models.single_details.ContinueWatching;

/**
 * Gson model for one movie or series card of the movie lists and home rows.
 */
public class Video extends Movie {

    @SerializedName("continue_watching")
    @Expose
    private ContinueWatching continueWatching = null;

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }
}
