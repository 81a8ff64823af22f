// Stand-in for Firebase Authentication (firebase-auth is not served): the credential already
// belongs to another user; it carries the credential to merge with.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    private final AuthCredential updatedCredential;

    public FirebaseAuthUserCollisionException(String message, AuthCredential updatedCredential) {
        super(message);
        this.updatedCredential = updatedCredential;
    }

    public AuthCredential getUpdatedCredential() {
        return updatedCredential;
    }
}
