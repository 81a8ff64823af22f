/*
 * Wraps the subscriptions array of a response as a list of ActiveSubscription; the list stays null
 * when that key is missing.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionHistory {

    @SerializedName("subscriptions")
    @Expose
    private List<ActiveSubscription> subscriptions = null;

    public List<ActiveSubscription> getSubscriptions() {
        return subscriptions;
    }
}
