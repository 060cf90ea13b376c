// Stand-in for Firebase Auth's phone credential (not served here): a checked SMS code gives the
// number, a wrong one gives none.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String phone) {
        super("phone", phone, null, phone);
    }
}
