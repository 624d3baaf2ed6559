/*
 * On a send tap, trims the reply text into activity.lastMessage. A blank reply does nothing;
 * otherwise the keyboard is hidden and SendReplyTask receives threadId and the text.
 */
package com.miletra.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Sends a reply by submit button
 */
class SendReplyClickListener implements View.OnClickListener {

    final MessageReplyActivity activity;

    SendReplyClickListener(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored on the activity before the length check, so lastMessage is overwritten even by a
        // blank attempt.
        activity.lastMessage = activity.messageInput.getText().toString().trim();
        if (activity.lastMessage.length() > 0) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);

            new SendReplyTask(activity, activity).execute(activity.threadId, activity.lastMessage);
        }
    }

}
