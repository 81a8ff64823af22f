/*
 * Gson maps each annotated key onto one string field, and with only getters the values come solely
 * from a parsed reply. The field names keep the key spelling behind a leading m. For example, the
 * MP4_720p key lands in mP4_720p and is read with getMP4_720p.
 */
package com.tx.plusbr.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the stream files of a Wix media url: MP4 files by quality and an HLS playlist.
 * A quality the source lacks is null.
 */
public class WixInstance {

    @SerializedName("MP4_1080p")
    @Expose
    private String mP4_1080p;
    @SerializedName("MP4_720p")
    @Expose
    private String mP4_720p;
    @SerializedName("MP4_480p")
    @Expose
    private String mP4_480p;
    @SerializedName("MP4_360p")
    @Expose
    private String mP4_360p;
    @SerializedName("hls_m3u8")
    @Expose
    private String hlsM3u8;

    public String getMP4_1080p() {
        return mP4_1080p;
    }

    public String getMP4_720p() {
        return mP4_720p;
    }

    public String getMP4_480p() {
        return mP4_480p;
    }

    public String getMP4_360p() {
        return mP4_360p;
    }

    public String getHlsM3u8() {
        return hlsM3u8;
    }
}
