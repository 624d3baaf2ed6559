/*
 * Forwards a login button tap to LoginActivity.attemptLogin and does nothing else; the tapped view
 * is ignored.
 */
package com.miletra.activity;

import android.view.View;

/**
 * Click listener of the login button
 */
class LoginButtonListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attemptLogin();
    }
}
