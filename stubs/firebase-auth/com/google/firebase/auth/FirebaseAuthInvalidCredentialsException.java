/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Thrown (as a failed task's exception, or passed to onVerificationFailed) when a verification
 * code does not match, or when a phone number is not in E.164 form.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    /**
     * Firebase's parent class is FirebaseAuthException, not FirebaseException.
     */
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
