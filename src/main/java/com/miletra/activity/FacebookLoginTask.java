/*
 * Posts a Facebook access token as fb_token to the login endpoint in the background, with the
 * activity's progress shown from onPreExecute until the answer or cancellation. onPostExecute
 * hands the raw answer to handleLoginResponse, which clears authTask, hides progress and then
 * parses. A JSON array whose first object has a nonzero status carries the session token, user
 * name and image URL. These are saved through AppUtils before the main screen opens. A status of 0
 * shows the server's msg, and a failed request or unreadable answer ends in a connectivity or
 * generic message.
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
 * Responsible for login API for Facebook token
 *
 */
public class FacebookLoginTask extends AsyncTask<Void, Void, String> {

    final LoginActivity activity;
    private final String token;

    FacebookLoginTask(LoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        String json;

        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("fb_token", token);
            json = ApiClient.post(activity, activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_fb_login), postParams, false);
        } catch (IOException e) {
            // An IO failure returns an empty string rather than null, so handleLoginResponse still
            // runs. Its parse then throws and lands in the JSONException branch.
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
                    // A bare object is handled only as an error answer: status 0 shows msg, and
                    // any other status does nothing, leaving the login screen as it is.
                    if (jsonObj.getInt("status") == 0)
                        activity.showMessage(jsonObj.getString("msg"));
                } else if (jsonObject instanceof JSONArray) {
                    JSONArray array = new JSONArray(json);
                    // Only the first element is read; an empty array throws JSONException and goes
                    // to the catch.
                    JSONObject object = array.getJSONObject(0);
                    if (object.getInt("status") == 0) {
                        activity.showMessage(object.getString("msg"));
                    } else {
                        // The session is stored before the main screen opens. A missing key throws
                        // before anything opens, though keys read earlier may already be saved,
                        // e.g. token and name when user_image_url is absent.
                        AppUtils.saveToken(activity, object.getString("token"));
                        AppUtils.setName(activity, object.getString("user_name"));
                        AppUtils.setImage(activity, object.getString("user_image_url"));
                        activity.openMainActivity();
                    }
                } else {
                    // Reached when the answer is a scalar, such as a bare number or string, rather
                    // than an object or array.
                    activity.showMessage("Something wrong, try again");
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // The connectivity text appears only when both checks fail; otherwise the generic
                // text is shown.
                if (!AppUtils.isNetworkAvailable(activity) && !AppUtils.isHostReachable()) {
                    activity.showMessage("Please check your Internet Connection");
                } else {
                    activity.showMessage("Something wrong, try again");
                }
            }
        }

    }

    @Override
    protected void onPostExecute(final String json) {
        handleLoginResponse(json);
    }

}
