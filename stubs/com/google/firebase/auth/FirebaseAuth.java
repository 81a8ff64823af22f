// Stand-in for Firebase Authentication (firebase-auth is not served): nobody is signed in until a
// test calls signIn(...), which leaves a user signed in as a finished sign-in flow would.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * For tests: signs a user in. photoUrl may be null.
     */
    public static void signIn(String uid, String phoneNumber, String email, String displayName, String photoUrl) {
        INSTANCE.currentUser = new FirebaseUser(uid, phoneNumber, email, displayName,
                photoUrl == null ? null : Uri.parse(photoUrl));
    }
}
