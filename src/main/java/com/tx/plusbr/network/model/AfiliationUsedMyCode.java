/*
 * Holds one entry of the usedMyCode list: the name, plan and date, each kept as the raw string.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one user who used my affiliate code.
 */
public class AfiliationUsedMyCode {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("plan")
    @Expose
    private String plan;
    @SerializedName("date")
    @Expose
    private String date;

    public String getName() {
        return name;
    }

    public String getPlan() {
        return plan;
    }

    public String getDate() {
        return date;
    }
}
