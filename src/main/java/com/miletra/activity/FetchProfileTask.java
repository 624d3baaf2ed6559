/*
 * Fetches the user's profile by posting an empty parameter map to the profile endpoint in the
 * background. On the UI thread it stores a non-empty user_image_url and starts ImageLoadTask with
 * it. Nothing happens if the activity is finishing, and IO or parse failures only print stack
 * traces.
 */
package com.miletra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Responsible of fetching user's profile info
 */
class FetchProfileTask extends AsyncTask<String, Void, String> {

    final BaseDrawerActivity activity;
    /**
     * Supplies the strings and the request context; activity is used for the finishing check,
     * storage and image loading.
     */
    private Activity context;

    public FetchProfileTask(BaseDrawerActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {

        String json;
        final String urlProfile = context.getString(R.string.url_api_root_new) + context.getString(R.string.url_profile_info);

        try {
            json = ApiClient.postWithParams(context, urlProfile, new HashMap<String, String>());
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IO failure yields an empty string, which the JSONObject constructor rejects, so
        // parseProfile shows nothing.
        return "";
    }

    /**
     * Stores and loads the user's profile image
     *
     * @param profileJson Json response with the user's data
     */
    protected void parseProfile(String profileJson) {

        // Skips storing and loading once the activity is finishing.
        if (!activity.isFinishing()) {
            Log.e("TAG", "--------- GetUserProfileTask--------- :: " + profileJson);
            try {
                JSONObject object = new JSONObject(profileJson);
                // optString gives an empty string for a missing key, so an absent or empty URL
                // leaves the stored image unchanged.
                if (object.has("user_image_url") && object.optString("user_image_url").length() > 0) {
                    AppUtils.setImage(activity, object.optString("user_image_url"));
                    Log.e("TAG", "" + object.optString("user_image_url"));
                    new ImageLoadTask(activity, activity).execute(object.optString("user_image_url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(String result) {
        parseProfile(result);
    }

}
