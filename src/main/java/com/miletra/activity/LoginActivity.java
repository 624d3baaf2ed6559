/*
 * Signs the user in by email and password, through Facebook, or with a Google account. Email login
 * validates the form and starts a background LoginTask. Facebook login goes through the SDK's
 * LoginManager, and its results reach callbackManager through onActivityResult. Google login runs
 * in steps: a network check, the GET_ACCOUNTS permission (request 101), an account picker (request
 * 100), then a GoogleApiClient for the chosen account whose onConnected starts GoogleAuthCodeTask.
 * Connection failures that have a resolution go through startResolutionForResult (request 1). The
 * client, the last failure, the chosen account and the running login task live in fields shared
 * across these callbacks.
 */
package com.miletra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.utils.AppUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    // GoogleApiClient wraps our service connection to Google Play Services and provides access
    // to the user's sign in state as well as the Google's APIs.
    GoogleApiClient mGoogleApiClient;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private TextView tvRegister;
    private TextView tvForgotPassword;
    private ProgressWheel progress;
    /**
     * Holds the last failure from onConnectionFailed that has a resolution; resolveConnectionError
     * acts only when this is set.
     */
    private ConnectionResult connectionResult;
    /**
     * Set when a Google sign-in needs resolving, and cleared on connection or after a successful
     * resolution.
     */
    private boolean signingInWithGoogle;
    /**
     * Holds the account name from the picker, kept so that request 55664 can rebuild the client
     * for the same account.
     */
    String selectedAccount;
    /**
     * Created in onCreate and fed from onActivityResult, so Facebook login results arrive through
     * it.
     */
    CallbackManager callbackManager;
    /**
     * While this is non-null, attemptLogin returns at once, so a second tap cannot start a
     * parallel login.
     */
    LoginTask authTask = null;




    /**
     * Builds a client for one account with the Plus API and login scope, with this activity
     * receiving both kinds of connection callback, then starts connecting. If connect() leaves the
     * client not connecting, it tries resolveConnectionError with whatever failure was stored
     * earlier.
     */
    private void connectGooglePlus(final String account) {
        selectedAccount = account;
        // An earlier client is let go before a new one replaces it.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .setAccountName(account)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();


        // The progress wheel is shown before connecting, and it is hidden in onConnectionFailed or
        // when a resolution is cancelled.
        showProgress();
        this.mGoogleApiClient.connect();
        if (!mGoogleApiClient.isConnecting()) {
            Log.d("TAG", "=========googlePlusLogin======");
            signingInWithGoogle = true;
            resolveConnectionError();
        }
    }

    /**
     * Only the length is checked: "abc" fails and "abcd" passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 4;
    }


    private void setupForgotPasswordLink() {
        tvForgotPassword.setOnClickListener(new ForgotPasswordClickListener(this));
    }


    @Override
    public void onClick(final View v) {
        // Only the Google button is routed through this listener; clicks from other views are
        // ignored.
        switch (v.getId()) {
            case R.id.button_google_signin:
                googlePlusLogin(v);
                break;
        }
    }

    private void fetchProfileInformation() {
        Log.d("TAG", "---------getProfileInformation --------");
        // This is called only from onConnected, so the task always starts with a connected client.
        new GoogleAuthCodeTask(this, this).execute((Void) null);
    }

    private void resolveConnectionError(){
        // Does nothing unless a stored failure has a resolution. The resolution result comes back
        // to onActivityResult under request code 1, and if the intent cannot be sent, it retries
        // connecting instead.
        if (connectionResult != null && connectionResult.hasResolution()) {
            showProgress();
            try {
                Log.e("TAG", "startResolutionForResult : ");
                connectionResult.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                Log.e("TAG", "IntentSender.SendIntentException : ");
                mGoogleApiClient.connect();
            }
        }
    }


    public void pickGoogleAccount(){
        String[] accountTypes = new String[]{"com.google"};
        // The chooser offers only "com.google" accounts, and the fourth argument makes it prompt
        // even when there is a single account. The choice returns under request code 100.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, true, null, null, null, null);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away after a suspension.
        mGoogleApiClient.connect();

    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("TAG", "onConnected : ");

        // Indicate that the sign in process is complete.
        signingInWithGoogle = false;
        Log.d("GooglePlus", "Connected");
        fetchProfileInformation();

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        hideProgress();
        Log.e("TAG", "onConnectionFailed : " + result.getErrorCode());

        // Without a resolution, Play Services' own error dialog is shown and the failure is not
        // stored; with one, the failure is stored and resolution starts at once.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        } else {
            connectionResult = result;
            resolveConnectionError();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects on stop only when connected; onStart does not reconnect, so the client stays
        // disconnected until the Google flow runs again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();

        }
    }


    /**
     * Shows a dialog with information on forgotting password.
     *
     * @param msg The message to show.
     */
    public void showForgotPasswordDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Forgot Password")
                .setMessage(msg);
        // The dialog cannot be cancelled, so it closes only through Ok.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }


    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid password, missing email), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        if (authTask != null) {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid password.
        if (!isValidPassword(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check that an email address was entered.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to perform the user login attempt.
            authTask = new LoginTask(this, email, password);
            authTask.execute((Void) null);
        }
    }

    public void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message")
                .setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    public void openMainActivity() {
        // The activity finishes before MainActivity starts.
        finish();
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags set before it, so the intent carries only NEW_TASK and
        // CLEAR_TASK; MainActivity then starts in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    public void showProgress() {
        // The wheel is looked up from the layout in onCreate, and it is null-checked before use.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {

        if (progress != null) {
            progress.setVisibility(View.GONE);

        }
    }

    /**
     * For each signing certificate, logs its digest encoded in Base64; any failure is only logged.
     */
    public void logSigningHashes() {
        try {

            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" algorithm name resolves to SHA-1 in the standard Java providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    public void facebookLogin(View view) {

        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage("Please check your Internet Connection");

        } else {

            // Requests public_profile and email; the outcome returns through onActivityResult to
            // callbackManager and then to FacebookLoginCallback.
            LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    Arrays.asList("public_profile", "email"));
        }


    }

    public void googlePlusLogin(View view) {
        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage("Please check your Internet Connection");
        } else {
            // Both branches request the same permission with code 101, and
            // onRequestPermissionsResult continues the flow; if the permission is already granted,
            // the picker opens directly.
            if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 101);
                } else {
                    // Contact permissions have not been granted yet. Request them directly.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 101);
                }
            }else{
                pickGoogleAccount();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {

        // Code 1 is the resolution started in resolveConnectionError; it is handled only here and
        // never reaches super or the Facebook callback manager.
        if (requestCode == 1) {

            Log.e("TAG", "REQUEST_CODE_GOOGLE_SIGN_IN ");
            if (resultCode == RESULT_OK) {
                signingInWithGoogle = false;
                Log.e("TAG", "RESULT_OK ");

                // Avoids a second connect while one is already in progress.
                if (!mGoogleApiClient.isConnecting()) {
                    Log.e("TAG", "onActivityResult  mGoogleApiClient.connect");
                    mGoogleApiClient.connect();
                }

            } else if (resultCode == RESULT_CANCELED) {
                hideProgress();
                Log.e("TAG", "CANCEL ");
            } else {
                hideProgress();
            }
        } else {
            // This class never starts 55664; on OK it rebuilds the client for the saved account.
            if (requestCode == 55664) {
                Log.e("TAG", "REQ_SIGN_IN_REQUIRED resolveSignInError");
                if (resultCode == RESULT_OK) {
                    connectGooglePlus(selectedAccount);
                } else if (resultCode == RESULT_CANCELED) {
                    hideProgress();
                    Log.e("TAG", "CANCEL ");
                }else{
                    Log.e("TAG", "hideProgress ");
                    hideProgress();
                }
            }else if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    System.out.println(intent.getStringExtra("accountType") );
                    System.out.println(intent.getStringExtra("authAccount") );
                    // "authAccount" holds the chosen account name, which is used to build the
                    // client.
                    connectGooglePlus(intent.getStringExtra("authAccount"));
                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("TAG", "REQUEST_CODE_PICK_ACCOUNT CANCEL ");
                }
            }

            // Every code except 1 reaches here, including 100 and 55664, so the Facebook callback
            // manager sees them too.
            super.onActivityResult(requestCode, resultCode, intent);
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Received permission result for contacts permission.
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The granted permission resumes the flow at the account picker.
                    pickGoogleAccount();
                } else {
                    // Permission request was denied.
                    AppUtils.showToast(this, "Denied permission request");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Set up the login form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        progress = (ProgressWheel) findViewById(R.id.progress);
        mPasswordView = (EditText) findViewById(R.id.password);
        // The keyboard action and the sign-in button both go through listener classes that hold
        // this activity.
        mPasswordView.setOnEditorActionListener(new LoginEditorActionListener(this));
        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new LoginButtonListener(this));
        tvRegister.setOnClickListener(new RegisterClickListener(this));
        setupForgotPasswordLink();
        logSigningHashes();
        // sdkInitialize runs before the callback manager is created and registered with
        // LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }
}
