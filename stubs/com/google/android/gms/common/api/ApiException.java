// Stand-in for Google Play services' API failure (not served here): a status code and its meaning.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
