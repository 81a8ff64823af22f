// Stand-in for Firebase Authentication (firebase-auth is not served): a credential to sign in with.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
