// Stand-in for Firebase Auth's user (not served here). No tenants and no display names are kept.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String providerId;
    private final String email;
    private final String phoneNumber;

    FirebaseUser(String uid, String providerId, String email, String phoneNumber) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getTenantId() {
        return null;
    }

    /**
     * Returns the sign-in provider, such as google.com, where Firebase always returns firebase.
     */
    public String getProviderId() {
        return providerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return null;
    }
}
