/*
 * Stand-in for Firebase Auth, not the real SDK: firebase-auth is not served by the package
 * registry, so the app builds and runs its phone-code sign-in against this plain local
 * implementation (see README, stubs/firebase-auth).
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Phone-number verification. verifyPhoneNumber "sends" a code: it makes a random 6-digit code,
 * keeps it under a new verification id and hands that id to onCodeSent, on the main thread after
 * the call returns (as the real service answers later). No SMS leaves the process: the code can be
 * read through the test hook {@link #getLastSentSmsCode()}. A number that is not in E.164 form
 * ("+" and 8 to 15 digits) gets onVerificationFailed with FirebaseAuthInvalidCredentialsException.
 * There is no automatic retrieval, so onVerificationCompleted is never called.
 */
public class PhoneAuthProvider {

    static final String PROVIDER_ID = "phone";
    static final String PHONE_SIGN_IN_METHOD = "phone";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Codes sent, by verification id, with the phone number each was sent to.
     */
    private static final Map<String, String[]> CODIGOS_ENVIADOS = new HashMap<>();

    private static String lastSentSmsCode;
    private static String lastSentPhoneNumber;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The timeout and activity are accepted for the real signature; callbacks always run on the
     * main thread.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            FirebaseAuthInvalidCredentialsException erro = new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not in E.164 format: " + phoneNumber);
            mainThread.post(() -> callbacks.onVerificationFailed(erro));
            return;
        }
        String codigo = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (CODIGOS_ENVIADOS) {
            // Entries are never removed or aged, so an id and its code stay valid for the whole
            // process. In Firebase the code expires.
            CODIGOS_ENVIADOS.put(verificationId, new String[]{codigo, phoneNumber});
            lastSentSmsCode = codigo;
            lastSentPhoneNumber = phoneNumber;
        }
        ForceResendingToken token = new ForceResendingToken();
        mainThread.post(() -> callbacks.onCodeSent(verificationId, token));
    }

    /**
     * Pairs a verification id with the code the user typed; the pair is checked only at sign-in.
     */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Phone number the credential's code was sent to, or null when the verification id is unknown
     * or the code does not match it.
     */
    static String verificarCodigo(PhoneAuthCredential credential) {
        if (credential == null || credential.getVerificationId() == null || credential.getSmsCode() == null) {
            return null;
        }
        synchronized (CODIGOS_ENVIADOS) {
            String[] enviado = CODIGOS_ENVIADOS.get(credential.getVerificationId());
            if (enviado == null || !enviado[0].equals(credential.getSmsCode())) {
                return null;
            }
            return enviado[1];
        }
    }

    /**
     * Test hook (not part of the real SDK): the code of the last verifyPhoneNumber call, or null
     * when none was sent, standing for the SMS the user would read.
     */
    public static String getLastSentSmsCode() {
        synchronized (CODIGOS_ENVIADOS) {
            return lastSentSmsCode;
        }
    }

    /**
     * Test hook (not part of the real SDK): the number of the last verifyPhoneNumber call that
     * sent a code.
     */
    public static String getLastSentPhoneNumber() {
        synchronized (CODIGOS_ENVIADOS) {
            return lastSentPhoneNumber;
        }
    }

    /**
     * Handed to onCodeSent; it would allow asking for the code again.
     */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    /**
     * Firebase also has onCodeAutoRetrievalTimeOut, called when the timeout runs out. It is absent
     * here, and the timeout is ignored.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
