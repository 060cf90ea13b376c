// Stand-in for Firebase Auth's phone provider (not served here): it makes up a six-digit code,
// logs it as the SMS would bring it, and accepts only that code for that verification id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /** verification id -> {number, code} */
    private static final Map<String, String[]> sent = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The timeout is ignored and onVerificationCompleted never fires, whereas Firebase can
     * complete verification itself by reading the SMS.
     */
    public void verifyPhoneNumber(String number, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (number == null || !number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException(
                    "The format of the phone number provided is incorrect: " + number)));
            return;
        }
        final String id = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        sent.put(id, new String[]{number, code});
        Log.i("PhoneAuthProvider", "SMS to " + number + ": your verification code is " + code);
        main.post(() -> callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    /**
     * The code is checked here, unlike Firebase, which checks it at sign-in; a wrong code gives a
     * credential with no number, which signInWithCredential rejects.
     */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        String[] s = sent.get(verificationId);
        boolean ok = s != null && s[1].equals(code);
        if (ok) {
            sent.remove(verificationId);
        }
        return new PhoneAuthCredential(ok ? s[0] : null);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static class ForceResendingToken {
    }
}
