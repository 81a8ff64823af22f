/*
 * Describes one past or current subscription: its id, plan title, payment timestamp, start and
 * expiry dates, and status. Gson fills every value as a string.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one subscription of the history.
 */
public class ActiveSubscription {

    @SerializedName("subscription_id")
    @Expose
    private String subscriptionId;
    @SerializedName("plan_title")
    @Expose
    private String planTitle;
    /**
     * payment_timestamp and the two dates are not parsed, so their format and time zone are left
     * to whoever displays or compares them.
     */
    @SerializedName("payment_timestamp")
    @Expose
    private String paymentTimestamp;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    /**
     * status is free text; any active or expired check is a string comparison in the caller.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getStatus() {
        return status;
    }
}
