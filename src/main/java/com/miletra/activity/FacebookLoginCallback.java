package com.miletra.activity;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Facebook login callback, passes the received access token
 * on to the app's login API
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        handleLoginResult(result);
    }

    /**
     * Returns with a fb access token when login successfully.
     * Logs out of current session and then logins with this new token
     *
     * @param loginResult Contains login result of the facebook sdk
     */
    public void handleLoginResult(LoginResult loginResult) {
        // Reads the SDK's current token rather than the one in loginResult; this throws if there
        // is no current token.
        final String accessToken = AccessToken.getCurrentAccessToken().getToken();
        if (accessToken != null) {
            // Logs out of the Facebook session before the app login, so only the token copied here
            // is kept.
            LoginManager.getInstance().logOut();
            Log.d("TAG", "--------accessToken received-------");
            // The token is trimmed here; FacebookLoginTask sends it unchanged.
            new FacebookLoginTask(activity, accessToken.trim()).execute((Void) null);
        }
    }

    @Override
    public void onCancel() {
        Log.d("Facebooklogin", "Callback Cancel");
    }

    /**
     * Errors are only logged; the user sees no message.
     */
    @Override
    public void onError(FacebookException exception) {
        Log.d("Facebooklogin", "Callback error ");
        exception.printStackTrace();
    }
}
