/*
 * Login button handler for a rejected cart response. It clears the stored token, then closes the
 * current activity and opens LoginActivity.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class LoginRedirectListener implements View.OnClickListener {
    final CartDownloadTask downloadTask;

    LoginRedirectListener(CartDownloadTask cartDownloadTask) {
        this.downloadTask = cartDownloadTask;
    }

    public void onClick(View v) {
        AppUtils.clearToken(this.downloadTask.cartFragment.getActivity());
        Intent intent = new Intent(this.downloadTask.cartFragment.getActivity(), LoginActivity.class);
        // The intent is built before finish is called, and finishing removes the current screen so
        // going back does not return to the cart.
        this.downloadTask.cartFragment.getActivity().finish();
        this.downloadTask.cartFragment.getActivity().startActivity(intent);
    }
}
