/*
 * Holds one entry of the withdraw history: amount, date and status, each a raw string. The amount
 * needs parsing before any sum.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one payout withdrawal.
 */
public class AfiliationWithdraw {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
