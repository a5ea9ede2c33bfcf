/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

/**
 * The user signed in by a phone code: a local uid and the phone number it was verified for.
 */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
