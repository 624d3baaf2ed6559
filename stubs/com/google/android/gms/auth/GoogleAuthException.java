/* Stand-in for Google Play services sign-in (sign-in service, not rebuilt): only the members the app calls. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
