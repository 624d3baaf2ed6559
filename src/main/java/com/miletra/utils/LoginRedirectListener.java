/*
 * Dialog click handler that checkResponseJson attaches to an "Invalid Code" reply: it clears the
 * saved token, finishes the current activity and starts LoginActivity.
 */
package com.miletra.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.miletra.activity.LoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {

    final Activity activity;

    LoginRedirectListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppUtils.clearToken(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
