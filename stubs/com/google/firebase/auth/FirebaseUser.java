// Stand-in for Firebase Authentication (firebase-auth is not served): the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Unlike Firebase's abstract FirebaseUser, this stub only holds values fixed at construction.
 */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String phoneNumber, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
