package com.miletra.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the password field starts the login.
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Every action id and key event starts the login. Returning true consumes it.
        activity.attemptLogin();
        return true;
    }
}
