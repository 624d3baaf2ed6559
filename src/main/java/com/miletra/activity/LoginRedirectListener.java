/*
 * Click handler that clears the stored token, finishes the task's message screen and opens
 * LoginActivity, so the user signs in again.
 */
package com.miletra.activity;

import android.content.Intent;
import android.view.View;

import com.miletra.utils.AppUtils;

class LoginRedirectListener implements View.OnClickListener {
    final MessagesLoadTask task;

    LoginRedirectListener(MessagesLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        AppUtils.clearToken(this.task.replyActivity);
        Intent i = new Intent(this.task.replyActivity, LoginActivity.class);
        this.task.replyActivity.finish();
        this.task.replyActivity.startActivity(i);
    }
}
