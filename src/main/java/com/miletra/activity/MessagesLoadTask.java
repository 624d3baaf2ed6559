/*
 * Loads one page of a message thread in the background and merges it into MessageReplyActivity's
 * list on the main thread. The thread id is the only execute argument, and page and pageSize are
 * copied from the activity when the task is built, so callers set replyActivity.page before
 * creating it. handleResponse has three outcomes. An unusable response shows the no-connection
 * panel with a retry. A status of 0 or -1 shows the server's message with a button that leads to
 * login. Any other response either replaces the list on reload or inserts an older page above it.
 */
package com.miletra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.model.ChatMessage;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Load messages for thread

/**
 * Loads messages asynchronous
 */
class MessagesLoadTask extends AsyncTask<String, Void, String> {

    int page;
    /**
     * True makes the page replace the list and scroll to the end; false inserts it above the rows
     * already shown.
     */
    boolean reload;
    int pageSize;
    private Activity activity;
    final MessageReplyActivity replyActivity;

    /**
     * The page and pageSize arguments are ignored; only reload is taken from the caller.
     */
    public MessagesLoadTask(MessageReplyActivity replyActivity, Activity activity,
                            int page, int pageSize, boolean reload) {
        this.replyActivity = replyActivity;
        this.activity = activity;
        this.page = this.replyActivity.page;
        this.pageSize = this.replyActivity.pageSize;
        this.reload = reload;
    }

    @Override
    protected void onCancelled() {
        replyActivity.hideProgress();
    }

    @Override
    protected void onPreExecute() {
        replyActivity.bottomLayout.setVisibility(View.VISIBLE);
        replyActivity.noConnectionLayout.setVisibility(View.GONE);
        replyActivity.showProgress();
        // Held true while the request runs; handleResponse sets it back to false for every
        // completed response.
        replyActivity.isLastPage = true;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchMessages(params);
    }

    protected String fetchMessages(String... params) {
        // An IOException leaves this empty string, which handleResponse receives like any other
        // response.
        String result = "";
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("thread_id", params[0]);
            map.put("page", String.valueOf(page));
            map.put("pagesize", String.valueOf(pageSize));

            String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_thread_messages);
            result = ApiClient.postWithParams(activity, url, map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResponse(String response) {

        Log.d("TAG", "MessagesTask: " + response);

        replyActivity.hideProgress();
        replyActivity.isLastPage = false;
        try {

            // Both failure branches reset page to 1, empty the list and swap the input bar for the
            // no-connection panel. This one wires the button to a reload retry, and the next one
            // shows msg and sends the user to login.
            if (!AppUtils.checkResponseJson(activity, response)) {

                replyActivity.isLoading = false;
                replyActivity.isLastPage = false;
                replyActivity.page = 1;
                replyActivity.messages.clear();
                replyActivity.messageAdapter.notifyDataSetChanged();
                replyActivity.bottomLayout.setVisibility(View.GONE);
                replyActivity.noConnectionLayout.setVisibility(View.VISIBLE);
                replyActivity.tryAgainButton.setOnClickListener(new RetryClickListener(this));

            } else {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 for a missing or non-numeric status, so such a response also
                // takes this branch.
                if (jsonObject.optInt("status") == 0 || jsonObject.optInt("status") == -1) {
                    replyActivity.isLoading = false;
                    replyActivity.isLastPage = false;
                    replyActivity.page = 1;
                    replyActivity.messages.clear();
                    replyActivity.messageAdapter.notifyDataSetChanged();
                    replyActivity.bottomLayout.setVisibility(View.GONE);
                    replyActivity.noConnectionLayout.setVisibility(View.VISIBLE);
                    replyActivity.errorMessage.setText(jsonObject.getString("msg"));
                    replyActivity.tryAgainButton.setText(replyActivity.getString(R.string.caption_take_to_login_again));
                    replyActivity.tryAgainButton.setOnClickListener(new LoginRedirectListener(this));
                } else {
                    // A null list means there are no (more) messages.
                    if (jsonObject.isNull("messages")) {
                        // With no messages, a reload rebuilds the adapter, while paging back only
                        // refreshes the rows already shown.
                        replyActivity.isLoading = true;
                        if (reload) {
                            replyActivity.setupAdapter();
                        } else {
                            replyActivity.messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        JSONArray array = jsonObject.getJSONArray("messages");
                        // A reload replaces the whole list with the new page.
                        if (reload) {
                            replyActivity.messages.clear();
                            replyActivity.messageAdapter.notifyDataSetChanged();
                        }

                        ArrayList<ChatMessage> tempMessages = new ArrayList<ChatMessage>();

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jo = array.getJSONObject(i);
                            ChatMessage cm = new ChatMessage();

                            // A message is treated as sent by me when sent_by_username equals the
                            // stored user name, ignoring case; sent_by then goes to sentBy, and
                            // otherwise to receivedFrom.
                            if (jo.getString("sent_by_username").equalsIgnoreCase(AppUtils.getName(replyActivity))) {

                                cm.setSentByMe(true);
                                cm.setSentBy(jo.getString("sent_by"));
                            } else {
                                cm.setSentByMe(false);
                                cm.setReceivedFrom(jo.getString("sent_by"));
                            }
                            // getString throws for any missing field, so one incomplete message
                            // ends the whole page in the catch below, while a missing timestamp
                            // becomes 0 through optLong.
                            cm.setSubject(jo.getString("subject"));
                            cm.setSenderPicture(jo.getString("sent_by_pic"));
                            cm.setText(jo.getString("text"));
                            cm.setDateTime(jo.getString("date_time"));
                            cm.setTimestamp(jo.optLong("timestamp"));
                            tempMessages.add(cm);
                        }

                        //To maintain the order
                        if (reload) {
                            // After the earlier clear, appending keeps the server's order.
                            for (ChatMessage cm : tempMessages) {
                                replyActivity.messages.add(cm);
                            }

                        } else {
                            // An older page goes above the rows shown, in its own order.
                            replyActivity.messages.addAll(0, tempMessages);
                        }
                        if (reload) {
                            replyActivity.messageAdapter.notifyDataSetChanged();
                            replyActivity.scrollToBottom();
                        } else {
                            // Keeps the reader near the rows they were viewing once rows are added
                            // above. For example, last visible 9, a count of 20 read before the
                            // refresh and 30 after gives setSelection(9 + 30 - 20 + 5) = 24.
                            int pPosition = replyActivity.messagesList.getLastVisiblePosition();
                            int pOldCount = replyActivity.messageAdapter.getCount();
                            replyActivity.messageAdapter.notifyDataSetChanged();
                            replyActivity.messagesList.setSelection(pPosition + replyActivity.messageAdapter.getCount() - (pOldCount) + 5);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // Any JSON error, including a missing message field or msg, falls back to
            // setupAdapter.
            replyActivity.setupAdapter();
            e.printStackTrace();
        }
    }
}
