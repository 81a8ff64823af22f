/*
 * Holds a status string and the data array parsed into CommonModel entries; the list keeps its
 * null initializer when the response has no data key.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchNewModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<CommonModel> data = null;

    public String getStatus() {
        return status;
    }

    public List<CommonModel> getData() {
        return data;
    }
}
