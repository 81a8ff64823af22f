/*
 * Describes one payment method: name, slug, two colors and a background image. All are strings
 * used as sent, so the caller handles their formats.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one payment method.
 */
public class PaymentSettingsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * The color and image values are not validated here; a malformed color only fails when the
     * caller converts it.
     */
    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("title_color")
    @Expose
    private String titleColor;
    @SerializedName("background_image")
    @Expose
    private String backgroundImage;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }
}
