/*
 * Posts a username and password to the login endpoint in the background, with the activity's
 * progress shown until the answer or cancellation. The answer must be a single JSON object. Status
 * 0 shows its msg; any other status saves token, user name and image URL through AppUtils, then
 * opens the main screen. Failed requests and unreadable answers end in a connectivity message or
 * the parser's own message.
 */
package com.miletra.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for login API with username and password
 */
public class LoginTask extends AsyncTask<Void, Void, String> {

    final LoginActivity activity;
    private final String username;
    private final String password;

    LoginTask(LoginActivity activity, String email, String password) {
        this.activity = activity;
        // The constructor's email argument is stored and sent under the key username.
        this.username = email;
        this.password = password;
    }

    @Override
    protected String doInBackground(Void... params) {
        String json;
        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("username", username);
            postParams.put("password", password);
            json = ApiClient.post(activity, activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_login), postParams, false);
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
                // Unlike the social logins, only an object is accepted; an array answer throws
                // here and goes to the catch.
                JSONObject object = new JSONObject(json);
                if (object.getInt("status") == 0) {
                    activity.showMessage(object.getString("msg"));
                } else {
                    // A missing key throws midway, so keys read earlier may already be saved while
                    // the main screen never opens.
                    AppUtils.saveToken(activity, object.getString("token"));
                    AppUtils.setName(activity,object.getString("user_name"));
                    AppUtils.setImage(activity, object.getString("user_image_url"));
                    activity.openMainActivity();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // The connectivity text appears only when both checks fail; otherwise the
                // exception's own message is shown.
                if (!AppUtils.isNetworkAvailable(activity) && !AppUtils.isHostReachable()) {
                    activity.showMessage("Please check your Internet Connection");
                } else {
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
