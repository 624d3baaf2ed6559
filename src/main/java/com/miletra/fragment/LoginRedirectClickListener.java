/*
 * Sends the user to the login screen: it clears the stored token, finishes the current activity
 * and starts LoginActivity from it, reaching the fragment through the download task that installed
 * this listener.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class LoginRedirectClickListener implements View.OnClickListener {
    final CategoryDownloadTask task;

    LoginRedirectClickListener(CategoryDownloadTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        AppUtils.clearToken(this.task.fragment.getActivity());
        Intent intent = new Intent(this.task.fragment.getActivity(), LoginActivity.class);
        this.task.fragment.getActivity().finish();
        this.task.fragment.getActivity().startActivity(intent);
    }
}
