/*
 * Gson fills the four annotated fields from the genre_id, name, type and videos keys, and videos
 * stays null when the key is absent. list has no annotations and is only filled by setList after
 * parsing, so getList returns null until that call.
 */
package com.tx.plusbr.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tx.plusbr.models.home_content.Video;

import java.util.List;

/**
 * One home row: a genre (or the "continue" row) with its videos. The cards built from the videos
 * are set with setList.
 */
public class GenreModel {

    @SerializedName("genre_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("videos")
    @Expose
    private List<Video> videos = null;
    private List<CommonModels> list = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<CommonModels> getList() {
        return list;
    }

    public void setList(List<CommonModels> list) {
        this.list = list;
    }
}
