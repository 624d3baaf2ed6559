/* Stand-in for Google Play services sign-in (sign-in service, not rebuilt): only the members the app calls. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    /**
     * requestCode is ignored here, unlike Play services.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setTitle("Google sign-in")
                .setMessage("Google sign-in failed (" + errorCode + ")")
                .setPositiveButton("Ok", null).create();
    }
}
