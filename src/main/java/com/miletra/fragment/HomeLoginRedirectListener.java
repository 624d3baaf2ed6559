/*
 * Sends the user back to login from the home screen's error button. It clears the stored token,
 * finishes the current activity and starts LoginActivity, reaching the fragment through the task's
 * owner field.
 */
package com.miletra.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class HomeLoginRedirectListener implements View.OnClickListener {
    final LoadProductsTask task;

    HomeLoginRedirectListener(LoadProductsTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        AppUtils.clearToken((Context) task.owner.getActivity());
        Intent intent = new Intent(task.owner.getActivity(), LoginActivity.class);
        task.owner.getActivity().finish();
        task.owner.getActivity().startActivity(intent);
    }
}
