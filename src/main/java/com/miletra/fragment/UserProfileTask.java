/*
 * Fetches the user's profile off the main thread with a post that has no parameters. Back on the
 * UI thread, showProfile stores the raw response, parses it into a new UserProfile, saves the
 * image URL, starts a picture download and refreshes the fragment's rows. Progress is shown in
 * onPreExecute and hidden in showProfile or onCancelled.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.model.UserProfile;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class UserProfileTask extends AsyncTask<String, Integer, String> {

    final MyAccountFragment fragment;
    private Activity activity;

    public UserProfileTask(MyAccountFragment myAccountFragment, Activity activity){
        this.fragment = myAccountFragment;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchProfile(params);
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress(fragment.progressWheel);
    }

    protected String fetchProfile(String[] params) {

        String getAddressUrl = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_profile_info);

        String response = "";

        try {

            // On an IOException the response stays empty, which later fails JSON parsing in
            // showProfile and is only printed there.
            response = ApiClient.postWithParams(activity, getAddressUrl, new HashMap<String, String>());

        } catch (IOException e1) {

            e1.printStackTrace();
        }

        return response;

    }

    protected void showProfile(String response) {
        // If the fragment is no longer attached, the response is dropped and the progress wheel is
        // not hidden.
        if(fragment.isAdded()){
            Log.e("TAG", "--------- GetUserProfileTask--------- :: " + response);
            fragment.hideProgress(fragment.progressWheel);

            try {

                // Stored before parsing, so even an unparseable response becomes the profile
                // editor's input.
                fragment.profileJson = response;

                JSONObject responseJson = new JSONObject(response);

                fragment.profile = new UserProfile();

                // getInt and getString throw on any missing key. The profile is then left partly
                // filled and the views are not refreshed, because updateProfileViews runs last.
                fragment.profile.setUserId(responseJson.getInt("user_id"));

                fragment.profile.setName(responseJson.getString("name"));

                fragment.profile.setPhone(responseJson.getString("phone"));

                fragment.profile.setCity(responseJson.getString("city_town"));

                fragment.profile.setState(responseJson.getString("state"));

                fragment.profile.setCountry(responseJson.getString("country"));

                fragment.profile.setImageUrl(responseJson.getString("user_image_url"));

                fragment.profile.setCountryId(responseJson.getString("country_id"));

                fragment.profile.setStateId(responseJson.getString("state_id"));

                // optInt gives 0 when "user_image" is absent, so the "Remove Image" option stays
                // hidden.
                fragment.userImageFlag = responseJson.optInt("user_image");

                // The URL is saved so that the next onCreateView can find the cached bitmap before
                // the network answers.
                AppUtils.setImage(fragment.getActivity(), fragment.profile.getImageUrl());
                Log.e(fragment.tag, "" + fragment.profile.getImageUrl());
                new ProfileImageTask(fragment, fragment.getActivity()).execute(fragment.profile.getImageUrl());

                fragment.updateProfileViews();

            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onPostExecute(String response) {

        showProfile(response);
    }

    @Override
    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }
}
