/* Stand-in for the Facebook SDK (sign-in service, not rebuilt): only the members the app calls. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    /**
     * The token is dropped here, while the SDK's LoginResult keeps it.
     */
    public LoginResult(AccessToken accessToken) {
    }
}
