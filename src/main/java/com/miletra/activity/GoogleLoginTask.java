/*
 * Posts a Google token as gp_token to the Gmail login endpoint in the background, with the
 * activity's progress shown until the answer or cancellation. handleLoginResponse clears authTask,
 * hides progress and accepts either a bare object, used only for errors, or an array whose first
 * object holds the result. A nonzero status there saves token, user name and image URL, then opens
 * the main screen; status 0 shows the server's msg. Parse failures show a connectivity text or the
 * parser's own message.
 */
package com.miletra.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * Responsible for login API for Google or Gmail token
 *
 */
public class GoogleLoginTask extends AsyncTask<Void, Void, String> {

    final LoginActivity activity;
    private final String token;

    GoogleLoginTask(LoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        String json;
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Trimmed here, so surrounding whitespace in the token passed in is not sent.
            postParams.put("gp_token", token.trim());
            json = ApiClient.post(activity, activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_gmail_login), postParams, false);
        } catch (IOException e) {
            // An IO failure gives an empty string, whose parse throws and reaches the
            // JSONException branch.
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so the same cleanup as a normal finish is done here.
        activity.authTask = null;
        activity.hideProgress();
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    /**
     * Handles the login json response, show login failed message if
     * there is a json error.
     *
     * @param json Json response
     */
    protected void handleLoginResponse(String json) {
        activity.authTask = null;
        activity.hideProgress();

        // Only the answer's length is logged, as it holds the session token.
        Log.e("TAG", "res:: " + (json == null ? 0 : json.length()) + " chars");
        if (json != null) {
            try {
                // Peeks at the first value only to tell an object from an array; each branch then
                // parses the full string again.
                Object jsonObject = new JSONTokener(json).nextValue();
                if (jsonObject instanceof JSONObject) {
                    JSONObject jsonObj = new JSONObject(json);
                    // A bare object with a status other than 0 does nothing, leaving the login
                    // screen as it is.
                    if (jsonObj.getInt("status") == 0)
                        activity.showMessage(jsonObj.getString("msg"));
                } else if (jsonObject instanceof JSONArray) {
                    JSONArray array = new JSONArray(json);
                    // Only the first element is read; an empty array throws and goes to the catch.
                    JSONObject object = array.getJSONObject(0);
                    if (object.getInt("status") == 0) {
                        activity.showMessage(object.getString("msg"));
                    } else {
                        // The session is stored before the main screen opens. A missing key throws
                        // midway, so keys read earlier may already be saved.
                        AppUtils.saveToken(activity, object.getString("token"));
                        AppUtils.setName(activity, object.getString("user_name"));
                        AppUtils.setImage(activity, object.getString("user_image_url"));
                        activity.openMainActivity();
                    }
                } else {
                    // Reached for a scalar answer such as a bare number or string.
                    activity.showMessage("Something wrong, try again");
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // The connectivity text appears only when both checks fail; otherwise the parser's
                // own message is shown.
                if (!AppUtils.isNetworkAvailable(activity) && !AppUtils.isHostReachable()) {
                    activity.showMessage("Please check your Internet Connection");
                } else {
                    // Unlike the Facebook flow's generic text, this shows the exception text. For
                    // example, an empty answer after an IO failure, with the network up, shows the
                    // tokenizer's error.
                    activity.showMessage(e.getMessage());
                }
            }
        }

    }

    @Override
    protected void onPostExecute(final String json) {
        handleLoginResponse(json);
    }


}
