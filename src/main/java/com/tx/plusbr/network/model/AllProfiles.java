/*
 * Carries a status string and the ProfileModel entries from the profiles key. The list is null
 * when the key is absent.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllProfiles {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("profiles")
    @Expose
    private List<ProfileModel> profiles = null;

    public String getStatus() {
        return status;
    }

    public List<ProfileModel> getProfiles() {
        return profiles;
    }
}
