/* Stand-in for Google Play services sign-in (sign-in service, not rebuilt): only the members the app calls. */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * The token names the account it was issued for; the shop stand-in signs that account in.
 */
public final class GoogleAuthUtil {
    /**
     * Never asks the user or the network, unlike Play services.
     */
    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account");
        }
        return "google-" + accountName;
    }
}
