/*
 * Builds the sign-up URL by appending the register path string to the API root string. It then
 * opens the URL with ACTION_VIEW, which lets the system hand it to an app that handles such links.
 */
package com.miletra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miletra.R;

/**
 * Opens the shop's sign-up page.
 */
class RegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_register);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
