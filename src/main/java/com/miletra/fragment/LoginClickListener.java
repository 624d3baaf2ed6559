/*
 * Sends the user back to login after ProductDownloadTask gets a status of 0 or -1. A click clears
 * the saved token, finishes the current activity and starts LoginActivity.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class LoginClickListener implements View.OnClickListener {
    final ProductDownloadTask task;

    LoginClickListener(final ProductDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.clearToken(task.fragment.getActivity());
        final Intent login = new Intent(task.fragment.getActivity(), LoginActivity.class);
        task.fragment.getActivity().finish();
        task.fragment.getActivity().startActivity(login);
    }
}
