/*
 * Carries a status string and the list of PaymentSettingsModel entries read from payment_settings.
 * The list is null when the key is missing, and it is returned uncopied.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of payment_settings: the payment methods offered.
 */
public class AllPayments {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("payment_settings")
    @Expose
    private List<PaymentSettingsModel> paymentSettingsModelList = null;

    public String getStatus() {
        return status;
    }

    public List<PaymentSettingsModel> getPaymentSettingsModelList() {
        return paymentSettingsModelList;
    }
}
