/*
 * Pairs a season's id and name with its Episode list. This is the link from
 * SingleDetails.getSeason() down to each episode's file. The list is null when the episodes key is
 * absent, and the getter returns it uncopied.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {

    @SerializedName("seasons_id")
    @Expose
    private String seasonsId;
    @SerializedName("seasons_name")
    @Expose
    private String seasonsName;
    @SerializedName("episodes")
    @Expose
    private List<Episode> episodes = null;

    public String getSeasonsId() {
        return seasonsId;
    }

    public String getSeasonsName() {
        return seasonsName;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
