/*
 * Pairs a photo id with its photo string, both as sent by the server.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoModel {

    @SerializedName("photo_id")
    @Expose
    private String photoId;
    @SerializedName("photo")
    @Expose
    private String photo;

    public String getPhotoId() {
        return photoId;
    }

    public String getPhoto() {
        return photo;
    }
}
