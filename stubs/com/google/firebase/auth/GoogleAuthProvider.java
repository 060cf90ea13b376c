// Stand-in for Firebase Auth's Google provider (not served here): the stand-in Google screen's id
// token is "google:" followed by the account's email.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null || !idToken.startsWith("google:")) {
            throw new IllegalArgumentException("Not a Google id token: " + idToken);
        }
        return new AuthCredential("google.com", idToken, idToken.substring(7), null);
    }
}
