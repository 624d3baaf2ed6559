package com.miletra.activity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.plus.Plus;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.utils.AppUtils;

import java.io.IOException;

/**
 * Async task responsible for fetching a token from Google API
 * and handing it on to the app's login API
 *
 */
public class GoogleAuthCodeTask extends AsyncTask<Void, Void, String> {

    /**
     * Gets a Google token for the profile and email scopes and passes it on to GoogleLoginTask.
     */
    final LoginActivity activity;
    Activity context;

    GoogleAuthCodeTask(LoginActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String authCode = null;
        try {
            authCode = GoogleAuthUtil.getToken(
                    context,
                    Plus.AccountApi.getAccountName(activity.mGoogleApiClient)
                    , "oauth2:https://www.googleapis.com/auth/userinfo.profile"
                            + " https://www.googleapis.com/auth/userinfo.email", null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UserRecoverableAuthException e) {
            // the user has to confirm the sign in first
            activity.startActivityForResult(e.getIntent(), 55664);
            // Marker value so the post step waits for the confirmation instead of logging in.
            authCode = "REQ_SIGN_IN_REQUIRED";
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        }
        // Stays null after the other exceptions, which shows an error toast.
        return authCode;
    }

    @Override
    protected void onCancelled() {
        activity.hideProgress();
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    /**
     * Unless a sign in request is pending, logs in with the returned token
     *
     * @param authCode Code resulting from login request
     */
    protected void handleAuthCode(String authCode) {
        activity.hideProgress();
        // A pending sign-in confirmation does nothing here; the login continues after the user
        // confirms.
        if (authCode == null || !authCode.contains("REQ_SIGN_IN_REQUIRED")) {
            if (authCode != null) {
                Log.d("GoogleAuthCode: ", "received");
                new GoogleLoginTask(activity, authCode).execute((Void) null);
            } else {
                AppUtils.showToast(activity, "Unknown error, Try again");
                Log.d("TAG", "GoogleAuthCode: null");
            }
        }
    }

    @Override
    protected void onPostExecute(final String authCode) {
        handleAuthCode(authCode);
    }


}
