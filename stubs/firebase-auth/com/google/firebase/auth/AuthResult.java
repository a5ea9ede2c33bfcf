/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

/**
 * Result of a successful sign-in.
 */
public interface AuthResult {

    FirebaseUser getUser();
}
