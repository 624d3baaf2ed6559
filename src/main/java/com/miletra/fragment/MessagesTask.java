/*
 * Loads one page of messages in the background and applies the result to MessageFragment on the UI
 * thread. onPreExecute hides the no-connection layout, shows progress and sets endReached. The
 * background step posts page and pagesize. showMessages then clears endReached and does one of
 * three things: shows the error layout with a retry or login action, appends the returned
 * messages, or shows the empty view. The task writes many owner fields directly, so the owner's
 * views, list and adapter must exist before it runs.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesTask extends AsyncTask<String, Integer, String> {
    final MessageFragment owner;
    int page;
    int pageSize;
    private Activity activity;

    public MessagesTask(MessageFragment messageFragment, Activity activity, int page,
                         int pageSize){
        this.owner = messageFragment;
        this.activity = activity;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchMessages(params);
    }

    protected String fetchMessages(String[] params) {
        // Starts empty so that a failed request still returns a non-null string.
        String response = "";
        try {
            HashMap<String, String> postDataParams  = new HashMap<>();
            postDataParams.put("page", String.valueOf(page));
            postDataParams.put("pagesize", String.valueOf(pageSize));

            // On an IOException the response stays empty, and showMessages passes that to
            // AppUtils.checkResponseJson like any other reply.
            response = ApiClient.postWithParams(activity, activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_my_messages), postDataParams);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;

    }

    @Override
    protected void onCancelled() {
        owner.hideProgress();
    }

    @Override
    protected void onPostExecute(String response) {
        showMessages(response);
    }


    protected void showMessages(String jsonString) {
        // When the fragment is no longer attached, all UI work is skipped and endReached stays
        // true.
        if(owner.isAdded()){
            Log.d("TAG", "MessagesTask: " + jsonString);
            owner.hideProgress();
            // endReached brackets the request: onPreExecute sets it and an arriving response
            // clears it.
            owner.endReached = false;

            try {
                if(!AppUtils.checkResponseJson(activity, jsonString)){
                    owner.noConnectionLayout.setVisibility(View.VISIBLE);
                    // The error text changes to the server-error message only when both the
                    // network and the host are reachable; otherwise the layout's existing text
                    // stays.
                    if(AppUtils.isNetworkAvailable(activity) && AppUtils.isHostReachable()){
                        owner.errorText.setText(owner.getString(R.string.server_error));
                    }
                    owner.retryButton.setOnClickListener(new MessagesRetryListener(this));
                } else {
                    JSONObject obj = new JSONObject(jsonString);
                    // For status 0 or -1, the server's "msg" is shown and the retry button is
                    // relabeled and rewired to send the user to login.
                    if (obj.optInt("status") == 0 || obj.optInt("status") == -1) {
                        owner.noConnectionLayout.setVisibility(View.VISIBLE);
                        owner.errorText.setText(obj.getString("msg"));
                        owner.retryButton.setText(owner.getString(R.string.caption_take_to_login_again));
                        owner.retryButton.setOnClickListener(new MessagesLoginRedirectListener(this));
                    } else{

                        ((Yocart)owner.getActivity().getApplication()).setCartCount(obj.optInt("cart_count"));
                        ((Yocart)owner.getActivity().getApplication()).setFavoriteCount(obj.optInt("fav_count"));

                        // A null list means there are no (more) messages.
                        if(!obj.isNull("messages")){
                            JSONArray ordersArray = obj.getJSONArray("messages");

                            // Messages are appended to the owner's list, not swapped in, so each
                            // page adds to the rows already shown.
                            for(int i=0; i < ordersArray.length(); i++){
                                JSONObject order = ordersArray.getJSONObject(i);
                                owner.messages.add(order);
                            }

                            owner.adapter.notifyDataSetChanged();
                        }else{
                            // A null "messages" list sets loading and makes the empty text the
                            // list's empty view.
                            owner.loading =true;
                            owner.emptyText.setVisibility(View.VISIBLE);
                            owner.listView.setEmptyView(owner.emptyText);
                            owner.adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error, for example a missing "msg" or a reply that is not an object, ends
                // in the same empty state as a null list, but refreshes through updateAdapter.
                owner.loading =true;
                owner.emptyText.setVisibility(View.VISIBLE);
                owner.listView.setEmptyView(owner.emptyText);
                owner.updateAdapter();
                e.printStackTrace();
            }
        }

    }
    @Override
    protected void onPreExecute() {
        owner.setProgress(70);
        owner.noConnectionLayout.setVisibility(View.GONE);
        owner.showProgress();

        // endReached stays true until showMessages runs on an attached fragment; onCancelled only
        // hides progress and leaves it set.
        owner.endReached = true;
    }

}
