/*
 * Holds one director's name, which Gson reads from the name key; it is null when the key is
 * absent.
 */
package com.tx.plusbr.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Director {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
