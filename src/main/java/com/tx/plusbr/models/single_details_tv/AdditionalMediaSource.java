/*
 * Holds one extra stream of a TV channel as three strings: label, source and url. These parallel
 * the stream_label, stream_from and stream_url fields that SingleDetailsTV keeps for its main
 * stream.
 */
package com.tx.plusbr.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalMediaSource {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("url")
    @Expose
    private String url;

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }
}
