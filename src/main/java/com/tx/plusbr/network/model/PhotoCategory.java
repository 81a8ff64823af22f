/*
 * Groups photos under a category name; the photos list holds PhotoModel entries and is null when
 * the key is absent.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoCategory {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photos")
    @Expose
    private List<PhotoModel> photos = null;

    public String getName() {
        return name;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }
}
