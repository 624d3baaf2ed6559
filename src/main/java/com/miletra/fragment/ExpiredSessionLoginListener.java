/*
 * Sends the user back to login after FetchAddressesTask gets a status of 0 or -1: it clears the
 * stored token, finishes the current activity and starts LoginActivity, all through the task's
 * fragment.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class ExpiredSessionLoginListener implements View.OnClickListener
{
    final FetchAddressesTask task;

    ExpiredSessionLoginListener(FetchAddressesTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        AppUtils.clearToken(task.fragment.getActivity());
        Intent intent=new Intent(task.fragment.getActivity(), LoginActivity.class);
        task.fragment.getActivity().finish();
        task.fragment.getActivity().startActivity(intent);
    }
}
