/*
 * Carries status, message and a list of Package entries. Because several calls share this type, a
 * response that sends no packages key leaves the list null. Callers should check status before
 * reading packages.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of all_package, check_coupon and check_value_payment.
 */
public class AllPackage {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("packages")
    @Expose
    private List<Package> packages = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Package> getPackages() {
        return packages;
    }
}
