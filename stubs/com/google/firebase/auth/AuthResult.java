// Stand-in for Firebase Authentication (firebase-auth is not served): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
