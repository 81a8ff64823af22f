// Stand-in for Firebase Authentication (firebase-auth is not served): a phone-number credential.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
}
