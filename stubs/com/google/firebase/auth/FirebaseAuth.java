// Stand-in for Firebase Authentication (not served here): this device's accounts, kept in memory
// for the life of the process; a provider's account gets a uid on first sign-in and keeps it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live only in this process's memory, whereas Firebase keeps them on its servers and
 * restores the signed-in user after a restart.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Any email and password are accepted here, unlike Firebase, which rejects malformed emails
     * and passwords under six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return failure("The email address is already in use by another account.");
        }
        passwords.put(email, password);
        return signIn(new AuthCredential("password", email, email, null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) {
            return failure("There is no user record corresponding to this identifier.");
        }
        if (!passwords.get(email).equals(password)) {
            return failure("The password is invalid or the user does not have a password.");
        }
        return signIn(new AuthCredential("password", email, email, null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.id == null) {
            return failure("The sms verification code used to create the phone auth credential is invalid.");
        }
        return signIn(credential);
    }

    private Task<AuthResult> signIn(AuthCredential c) {
        String key = c.provider + ":" + c.id;
        FirebaseUser user = users.get(key);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString(), c.provider, c.email, c.phone);
            users.put(key, user);
        }
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    private static Task<AuthResult> failure(String message) {
        return Task.forException(new FirebaseException(message));
    }
}
