/*
 * Holds the two lists that Gson reads from the home response: all genres as AllGenre entries, and
 * the featured genres with their movies as GenreModel entries. Both getters return the parsed
 * lists themselves, not copies.
 */
package com.tx.plusbr.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.models.GenreModel;

import java.util.List;

/**
 * Top-level Gson model of home_content_for_android. A list is null when its key is missing.
 */
public class HomeContent {

    @SerializedName("all_genre")
    @Expose
    private List<AllGenre> allGenre = null;
    @SerializedName("features_genre_and_movie")
    @Expose
    private List<GenreModel> featuresGenreAndMovie = null;

    public List<AllGenre> getAllGenre() {
        return allGenre;
    }

    public List<GenreModel> getFeaturesGenreAndMovie() {
        return featuresGenreAndMovie;
    }
}
