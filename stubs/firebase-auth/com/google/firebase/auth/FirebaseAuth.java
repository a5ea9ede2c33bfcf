/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Sign-in with a phone credential: it succeeds when the credential's code is the one sent for its
 * verification id (PhoneAuthProvider), and fails with FirebaseAuthInvalidCredentialsException
 * otherwise. Tasks come back already complete, so listeners run on the main thread as soon as it
 * is free.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String telefone = PhoneAuthProvider.verificarCodigo(credential);
        if (telefone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The verification code is invalid for this verification id."));
        }
        FirebaseUser user;
        synchronized (this) {
            if (currentUser == null || !telefone.equals(currentUser.getPhoneNumber())) {
                // The uid is random again after signOut. Firebase keeps one uid per phone account.
                currentUser = new FirebaseUser(UUID.randomUUID().toString(), telefone);
            }
            user = currentUser;
        }
        return Tasks.forResult(() -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
