/*
 * Clears the stored token and opens LoginActivity. It finishes the current activity first,
 * reaching the fragment through the task that created this listener.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class OrdersLoginRedirectListener implements View.OnClickListener {
    final OrdersDownloadTask task;

    OrdersLoginRedirectListener(OrdersDownloadTask ordersDownloadTask) {
        this.task = ordersDownloadTask;
    }

    @Override
    public void onClick(View v) {
        AppUtils.clearToken(task.fragment.getActivity());
        Intent i = new Intent(task.fragment.getActivity(), LoginActivity.class);
        // finish only marks the activity to close, so the same activity can still start the login
        // screen right after it.
        task.fragment.getActivity().finish();
        task.fragment.getActivity().startActivity(i);
    }
}
