// Stand-in for Google Sign-In (not served here): a screen started for result returns the account
// the player chose, which getSignedInAccountFromIntent reads back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("account") == null) {
            return Task.forException(new ApiException(12501, "Sign in cancelled, no account chosen"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra("idToken")));
    }

    /** The account chooser. */
    public static class SignInActivity extends Activity {
        /** The result when the player picks the account with this email. */
        public static ActivityResult choose(String email) {
            Intent data = new Intent().putExtra("account", email).putExtra("idToken", "google:" + email);
            return new ActivityResult(RESULT_OK, data);
        }
    }
}
