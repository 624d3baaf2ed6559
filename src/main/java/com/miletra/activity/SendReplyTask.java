/*
 * Posts a reply in the background and, once the server accepts it, reloads the thread so the new
 * message shows. execute takes the thread id, then the message text. onPreExecute disables the
 * send button and handleResponse enables it again. An unusable response gets a toast, a status of
 * 0 or -1 gets a dialog showing the server's msg, and any other response clears the input and
 * starts a reload MessagesLoadTask from page 1.
 */
package com.miletra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

// Send Thread messages

/**
 * Sends a new message asynchronous
 */
class SendReplyTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final MessageReplyActivity replyActivity;

    public SendReplyTask(MessageReplyActivity replyActivity, Activity activity) {
        this.replyActivity = replyActivity;
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        this.replyActivity.hideProgress();
    }

    @Override
    protected void onPreExecute() {
        this.replyActivity.sendButton.setEnabled(false);
        this.replyActivity.noConnectionLayout.setVisibility(View.GONE);
        this.replyActivity.showProgress();
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return sendMessage(params);
    }

    protected String sendMessage(String... params) {
        // An IOException leaves this empty string for handleResponse.
        String result = "";
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("thread_id", params[0]);
            map.put("message", params[1]);

            String url = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_send_thread_messages);
            result = ApiClient.postWithParams(this.activity, url, map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResponse(String response) {

        Log.d("TAG", "SendMessagesTask: " + response);

        this.replyActivity.hideProgress();
        this.replyActivity.sendButton.setEnabled(true);
        try {
            JSONObject jsonObject = null;

            if (!AppUtils.checkResponseJson(this.activity, response)) {
                AppUtils.showToast(this.replyActivity, "Something wrong, try again");
            } else {
                jsonObject = new JSONObject(response);

                // optInt gives 0 for a missing status, so that case also shows the dialog, and
                // getString throws if msg is absent.
                if (jsonObject.optInt("status") == 0 || jsonObject.optInt("status") == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.replyActivity);
                    builder.setTitle("Message").setMessage(jsonObject.getString("msg"));
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                } else {
                    //Fetch the messages again..
                    this.replyActivity.isLoading = false;
                    this.replyActivity.isLastPage = false;
                    this.replyActivity.messageInput.setText("");
                    // page must be reset before the task is built, because MessagesLoadTask copies
                    // page from the activity in its constructor.
                    this.replyActivity.page = 1;
                    new MessagesLoadTask(this.replyActivity, this.replyActivity, this.replyActivity.page, this.replyActivity.pageSize, true).execute(this.replyActivity.threadId);

                }
            }

        } catch (Exception e) {
            // Catches every exception, not only JSON ones, and falls back to setupAdapter.
            this.replyActivity.setupAdapter();
            e.printStackTrace();

        }
    }
}
