// Stand-in for Firebase Auth's Facebook provider (not served here): the access token names the
// Facebook account.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken, null, null);
    }
}
