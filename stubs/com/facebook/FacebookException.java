/* Stand-in for the Facebook SDK (sign-in service, not rebuilt): only the members the app calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
