/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

/**
 * A verification id (from onCodeSent) paired with the code the user typed; made by
 * PhoneAuthProvider.getCredential and checked by FirebaseAuth.signInWithCredential.
 */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    public String getSignInMethod() {
        return PhoneAuthProvider.PHONE_SIGN_IN_METHOD;
    }
}
