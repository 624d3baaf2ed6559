/*
 * Sends the current, new and confirmation passwords to the server in the background and reports
 * the reply on the fragment. On a status of 0, it shows the message and keeps the fields. On any
 * other status, it shows the message and clears all three fields. It also logs the user out when
 * the server asks for it. A reply that cannot be parsed is reported as a network problem.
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

class ChangePasswordTask extends AsyncTask<String, Void, String> {
    final ChangePasswordFragment fragment;
    private Activity activity;

    public ChangePasswordTask(ChangePasswordFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        this.fragment.showProgress(this.fragment.progressWheel);
    }

    protected String sendRequest(String... strings) {
        String url = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_change_password);
        // An IOException leaves this empty; parsing "" then throws, and the catch below shows the
        // network error.
        String res = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("current_pwd", strings[0]);
            params.put("new_pwd", strings[1]);
            params.put("confirm_pwd", strings[2]);
            res = ApiClient.postWithParams(this.activity, url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    protected void handleResponse(String response) {
        // Stops before touching the fields or showing dialogs if the fragment left while the
        // request ran.
        if (!this.fragment.isAdded()) return;
        Log.e(this.fragment.logTag, "--------- ChangePasswordTask--------- :: " + response);
        this.fragment.hideProgress(this.fragment.progressWheel);
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("status") == 0) {
                AppUtils.showToast(this.fragment.getActivity(), jobj.getString("msg"));
            } else {
                AppUtils.showToast(this.fragment.getActivity(), jobj.getString("msg"));
                this.fragment.currentPasswordField.setText("");
                this.fragment.newPasswordField.setText("");
                this.fragment.confirmPasswordField.setText("");
                // Logout happens only after the fields are cleared and only when the reply carries
                // auto_logout equal to 1.
                if (jobj.optInt("auto_logout") == 1) {
                    this.fragment.logout(this.fragment.getActivity());
                }
            }
        } catch (Exception e) {
            this.fragment.showNetworkError();
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return sendRequest(strings);
    }

    protected void onCancelled() {
        this.fragment.hideProgress(this.fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String strings) {
        handleResponse(strings);
    }
}
