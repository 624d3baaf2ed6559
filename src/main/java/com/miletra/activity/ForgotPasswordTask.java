/*
 * Posts the username to the forgot-password endpoint in the background while the activity's
 * progress is shown. It then hands the answer's msg to the activity's forgot-password dialog. An
 * IO failure gives an empty string whose parse fails, so the user sees no message and only the
 * progress is hidden.
 */
package com.miletra.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Async task requesting a password reset
 * for the given username
 *
 */
public class ForgotPasswordTask extends AsyncTask<Void, Void, String> {

    final LoginActivity activity;
    private final String username;

    ForgotPasswordTask(LoginActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    protected String doInBackground(Void... params) {

        String json;
        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("username", username);
            json = ApiClient.postWithParams(activity, activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_forgot_password), postParams);
        } catch (IOException e) {
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so progress is hidden here as well.
        activity.authTask = null;
        activity.hideProgress();
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    protected void handleResetResponse(String json) {
        // Clears authTask though this task is started without being stored there.
        activity.authTask = null;
        activity.hideProgress();

        if (json != null) {
            try {
                Log.d("TAG", "res: " + json);
                JSONObject object = new JSONObject(json);
                // Any JSON object with a msg is shown whatever its status. A missing msg or a
                // non-object answer only prints a stack trace.
                activity.showForgotPasswordDialog(object.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(final String json) {
        handleResetResponse(json);
    }

}
