/*
 * Describes a viewer profile, plus the status and message that the profile calls return. Besides
 * Gson filling it, the setters let an instance be built field by field, for example when restoring
 * from storage. The createProfile flag comes only from the constructor. Because there is no no-arg
 * constructor, Gson without an InstanceCreator allocates instances without running any
 * constructor, so parsed profiles have createProfile false.
 */
package com.tx.plusbr.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a viewer profile, with the status and message of the profile endpoints. Also
 * stored in the profile table.
 */
public class ProfileModel {

    /**
     * status and message are only meaningful on objects parsed from a response; a profile built
     * through the setters leaves them null, since no setter exists for them.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("profile_id")
    @Expose
    private String profileId;
    @SerializedName("profile_name")
    @Expose
    private String profileName;
    @SerializedName("profile_photo")
    @Expose
    private String profilePhoto;
    @SerializedName("profile_photo_id")
    @Expose
    private String profilePhotoId;
    @SerializedName("profile_user_id")
    @Expose
    private String profileUserId;
    @SerializedName("profile_share_id")
    @Expose
    private String profileShareId;
    @SerializedName("profile_share_token")
    @Expose
    private String profileShareToken;
    @SerializedName("profile_email_share")
    @Expose
    private String profileEmailShare;
    /**
     * True for a kids profile.
     */
    @SerializedName("profile_type")
    @Expose
    private boolean profileType;
    /**
     * Not from the JSON: true only for the "add profile" placeholder of the list.
     */
    private boolean createProfile;

    /**
     * The only constructor, so code must choose createProfile when building a profile. Passing
     * true marks the extra list entry; a real profile built in code passes false and then uses the
     * setters.
     */
    public ProfileModel(boolean createProfile) {
        this.createProfile = createProfile;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getProfilePhotoId() {
        return profilePhotoId;
    }

    public String getProfileUserId() {
        return profileUserId;
    }

    public String getProfileShareId() {
        return profileShareId;
    }

    public String getProfileShareToken() {
        return profileShareToken;
    }

    public String getProfileEmailShare() {
        return profileEmailShare;
    }

    /**
     * A missing profile_type in the JSON reads as false, so the profile is treated as a regular,
     * non-kids one.
     */
    public boolean getProfileType() {
        return profileType;
    }

    /**
     * Gives true only for instances built with new ProfileModel(true); nothing else sets this
     * field.
     */
    public boolean getCreateProfile() {
        return createProfile;
    }

    /**
     * The setters assign without checks, so null or empty ids are stored as given. The share id,
     * token and email are independent fields and must be set together to stay consistent.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setProfilePhotoId(String profilePhotoId) {
        this.profilePhotoId = profilePhotoId;
    }

    public void setProfileUserId(String profileUserId) {
        this.profileUserId = profileUserId;
    }

    public void setProfileShareId(String profileShareId) {
        this.profileShareId = profileShareId;
    }

    public void setProfileShareToken(String profileShareToken) {
        this.profileShareToken = profileShareToken;
    }

    public void setProfileEmailShare(String profileEmailShare) {
        this.profileEmailShare = profileEmailShare;
    }

    public void setProfileType(boolean profileType) {
        this.profileType = profileType;
    }
}
