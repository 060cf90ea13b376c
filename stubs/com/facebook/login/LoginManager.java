// Stand-in for the Facebook SDK's login manager (not served here): the login screen is started for
// result and returns the access token of the account the player logged in with.
package com.facebook.login;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, LoginActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The Facebook login screen. */
    public static class LoginActivity extends Activity {
        /** The result when the player logs in and Facebook grants this access token. */
        public static ActivityResult loggedIn(String token) {
            return new ActivityResult(RESULT_OK, new Intent().putExtra("token", token));
        }
    }
}
