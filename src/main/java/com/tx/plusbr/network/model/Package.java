/*
 * Describes one purchasable plan. It holds name, description and type, the base price and a
 * separate per-screen price, an indication promotion text, and a flag for allowing indication.
 * AllPackage returns a list of these for the plan listing and for the coupon and payment-value
 * checks alike.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one plan offered for purchase.
 */
public class Package {

    /**
     * A String here, while ActiveStatus.planId is an int, so comparing the two needs a conversion.
     */
    @SerializedName("plan_id")
    @Expose
    private String planId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * price and screens_price are text. Computing a total for several screens means parsing both
     * first; for example, 10 plus 2 screens at 3 gives 16.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("screens_price")
    @Expose
    private String screensPrice;
    @SerializedName("indication_promotion")
    @Expose
    private String indicationPromotion;
    /**
     * Primitive field: a missing allow_indication reads as false. The getter keeps the field's
     * spelling.
     */
    @SerializedName("allow_indication")
    @Expose
    private boolean allowIndicaiton;

    public String getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getScreensPrice() {
        return screensPrice;
    }

    public String getIndicationPromotion() {
        return indicationPromotion;
    }

    public boolean isAllowIndicaiton() {
        return allowIndicaiton;
    }
}
