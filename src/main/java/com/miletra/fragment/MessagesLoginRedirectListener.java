/*
 * Handles the button shown when the messages server answers with status 0 or -1: it clears the
 * stored token and replaces the host activity with the login screen.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class MessagesLoginRedirectListener implements View.OnClickListener {

    final MessagesTask task;

    MessagesLoginRedirectListener(MessagesTask messagesTask) {
        this.task = messagesTask;
    }

    @Override
    public void onClick(View v) {
        AppUtils.clearToken(task.owner.getActivity());

        //Start login activity
        Intent intent = new Intent(task.owner.getActivity(), LoginActivity.class);
        // The host is finished before login starts, so going back from login does not return to
        // it.
        task.owner.getActivity().finish();
        task.owner.getActivity().startActivity(intent);
    }

}
