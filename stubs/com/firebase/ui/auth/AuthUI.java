// Stand-in for FirebaseUI Auth (not served here): a sign-in screen, started for result, that offers
// the chosen providers and signs the player into Firebase Auth before it returns RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Task.forResult(null);
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            for (IdpConfig c : configs) {
                providers.add(c.providerId);
            }
            return this;
        }

        /** No app context is at hand, so the screen is named by class alone. */
        public Intent build() {
            return new Intent().setClassName("", SignInActivity.class.getName())
                    .putStringArrayListExtra("providers", providers);
        }
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    /** The sign-in screen. */
    public static class SignInActivity extends Activity {
        /** The player, on the screen that {@code started} opened, signs in or registers by email. */
        public static ActivityResult signInWithEmail(Intent started, String email, String password) {
            String error = "Email sign-in is not offered";
            if (started.getStringArrayListExtra("providers").contains("password")) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                Task<AuthResult> t = auth.createUserWithEmailAndPassword(email, password);
                if (!t.isSuccessful()) {
                    t = auth.signInWithEmailAndPassword(email, password);
                }
                error = t.isSuccessful() ? null : t.getException().getMessage();
            }
            Intent data = new Intent().putExtra("error", error);
            return new ActivityResult(error == null ? RESULT_OK : RESULT_CANCELED, data);
        }
    }
}
