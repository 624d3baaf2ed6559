/* Stand-in for the Facebook SDK (sign-in service, not rebuilt): only the members the app calls. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing in this stub, unlike the SDK, which sets itself up here.
     */
    public static void sdkInitialize(Context context) {
    }
}
