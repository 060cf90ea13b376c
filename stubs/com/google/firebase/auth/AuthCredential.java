// Stand-in for Firebase Auth's credential (not served here): who a provider says the player is.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String id;
    final String email;
    final String phone;

    AuthCredential(String provider, String id, String email, String phone) {
        this.provider = provider;
        this.id = id;
        this.email = email;
        this.phone = phone;
    }
}
