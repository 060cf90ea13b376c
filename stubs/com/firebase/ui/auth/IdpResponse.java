// Stand-in for FirebaseUI Auth's response (not served here): read back from the screen's result.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    /** Null when the screen returned nothing (the player backed out). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String error = data.getStringExtra("error");
        return new IdpResponse(error == null ? null : new Exception(error));
    }

    public Exception getError() {
        return error;
    }
}
