// Stand-in for FirebaseUI auth (it cannot be resolved here): a failed sign-in flow; error code 1
// means no network, 0 an unknown error.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        super("Sign-in failed with error code " + errorCode);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
