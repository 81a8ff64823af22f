/*
 * Holds the user's plan state: status, plan id, package title, expiry as both date text and a
 * number, screen count and package type. Unlike most models here it has setters, so an instance
 * can be built field by field, not only by Gson. Each getter returns exactly what was last set or
 * parsed.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's current plan, also stored in the plan table.
 */
public class ActiveStatus {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * An int here, while Package.planId is a String. Matching the two needs a conversion; for
     * example, Integer.parseInt("3") gives 3. A non-integer JSON value such as 3.5 makes Gson fail
     * the parse.
     */
    @SerializedName("plan_id")
    @Expose
    private int planId;
    @SerializedName("package_title")
    @Expose
    private String packageTitle;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    /**
     * The expiry is kept twice: expireDate as text and expireTime as a long. Neither is derived
     * from the other, so setters must update both to keep them consistent.
     */
    @SerializedName("expire_time")
    @Expose
    private long expireTime;
    /**
     * Number of screens, as text.
     */
    @SerializedName("displays")
    @Expose
    private String displays;
    /**
     * "PREMIUM", "PLUS" or "ADS".
     */
    @SerializedName("package_type")
    @Expose
    private String packageType;

    /**
     * displays stays text even though it counts screens. For example, a value of "2" needs
     * Integer.parseInt to become the number 2.
     */
    public String getStatus() {
        return status;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getDisplays() {
        return displays;
    }

    public String getPackageType() {
        return packageType;
    }

    /**
     * The setters only assign and do no checks, so any value, including null or an unknown
     * packageType, is stored as given.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setDisplays(String displays) {
        this.displays = displays;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }
}
