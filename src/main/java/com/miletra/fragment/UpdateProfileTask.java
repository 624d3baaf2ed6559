/*
 * Sends the edited profile to the update-user endpoint and closes the edit screen on success.
 * onPreExecute shows the fragment's progress wheel, and doInBackground posts the five values given
 * to execute as a form. onPostExecute hides the wheel and checks the reply's msg. Success finishes
 * the activity with RESULT_OK, and anything else goes to the fragment's connection or server error
 * dialog.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class UpdateProfileTask extends AsyncTask<String, Void, String> {
    final EditProfileFragment fragment;
    private Activity activity;

    public UpdateProfileTask(EditProfileFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Inputs must follow submitProfile's order: name, phone, city, country id, state id. An
     * IOException leaves the reply as empty text.
     */
    protected String runUpdate(String... inputs) {
        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_update_user_info);
        String content = "";
        try {
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("name", inputs[0]);
            pairs.put("phone", inputs[1]);
            pairs.put("city", inputs[2]);
            pairs.put("country_id", inputs[3]);
            pairs.put("state_id", inputs[4]);
            content = ApiClient.postWithParams(activity, url, pairs);
        } catch (IOException e) {
            content = "";
            e.printStackTrace();
        }
        return content;
    }

    protected void handleResult(String result) {
        // A reply that arrives after the fragment is detached is dropped, since getActivity()
        // would be null.
        if (fragment.isAdded()) {
            Log.e(fragment.TAG, "--------- UpdateProfileTask--------- :: " + result);
            fragment.hideProgress(fragment.progressWheel);
            try {
                JSONObject json = new JSONObject(result);
                // Success is judged only by this text inside msg; any other msg, a missing msg or
                // an empty reply throws or falls through to showConnectionError.
                if (json.getString("msg").contains("Your account details successfully updated")) {
                    AppUtils.showToast(fragment.getActivity(), json.getString("msg"));
                    // RESULT_OK tells the activity that opened this screen that the profile was
                    // updated.
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.getActivity().finish();
                } else {
                    fragment.showConnectionError();
                }
            } catch (Exception e) {
                fragment.showConnectionError();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(String... inputs) {
        return runUpdate(inputs);
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so the wheel is hidden here.
        fragment.hideProgress(fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress(fragment.progressWheel);
    }
}
