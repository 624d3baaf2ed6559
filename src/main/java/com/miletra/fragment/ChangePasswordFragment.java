/*
 * Lets a signed-in user change the password through a form of three fields. submit checks the
 * fields in order and stops at the first problem, marking that field and focusing it. When all
 * checks pass, it starts a ChangePasswordTask. The task calls back into showProgress,
 * hideProgress, showNetworkError and logout, and reads the field references and logTag.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.MainActivity;
import com.miletra.utils.AppUtils;

public class ChangePasswordFragment extends Fragment {
    private Activity activity;
    private Button sendButton;
    ProgressWheel progressWheel;
    EditText currentPasswordField, newPasswordField, confirmPasswordField;
    String logTag = "ChangePasswordFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        progressWheel = view.findViewById(R.id.progress);
        currentPasswordField = (EditText) view.findViewById(R.id.etCurrentPassword);
        newPasswordField = (EditText) view.findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) view.findViewById(R.id.etConfirmNewPassword);
        sendButton = (Button) view.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new SendClickListener(this));
        return view;
    }

    /**
     * Clears the stored token, image and name before finishing, then starts the main screen as a
     * new task.
     */
    void logout(Activity activity) {
        AppUtils.clearToken(activity);
        AppUtils.setImage(activity, "");
        AppUtils.setName(activity, "");
        activity.finish();
        AppUtils.showToast(activity, "Logout Successfully");
        Intent i = new Intent(activity, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags set on the two lines above, so the intent ends with NEW_TASK
        // and CLEAR_TASK only.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void showNetworkError() {
        // The server error is chosen when either check passes; only when both fail does the
        // message ask the user to check the connection.
        if (AppUtils.isNetworkAvailable(getActivity()) || AppUtils.isHostReachable()) {
            showMessage(getString(R.string.server_error));
        } else {
            showMessage("Please check your Internet Connection");
        }
    }

    /**
     * Errors from an earlier attempt are cleared first, so only the field failing this time is
     * marked.
     */
    public void submit(View view) {
        currentPasswordField.setError(null);
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);
        // Values are trimmed, so a field holding only spaces counts as empty, and the match check
        // compares the trimmed texts.
        String currentPassword = currentPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordField.setError(getResources().getString(R.string.error_field_required));
            currentPasswordField.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            newPasswordField.setError(getResources().getString(R.string.error_field_required));
            newPasswordField.requestFocus();
        } else if (!isValidPassword(newPassword)) {
            newPasswordField.setError(getString(R.string.error_invalid_password));
            newPasswordField.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordField.setError(getResources().getString(R.string.error_field_required));
            confirmPasswordField.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordField.setError("Confirm Password not matched");
            confirmPasswordField.requestFocus();
        } else {
            // The three strings are passed in the order the task reads them, as indexes 0, 1 and
            // 2.
            new ChangePasswordTask(this, getActivity()).execute(currentPassword, newPassword, confirmPassword);
        }
    }

    /**
     * Null-safe, so the calls from the task do nothing if the wheel was not found in the layout.
     */
    public void showProgress(final ProgressWheel p) {
        if (p != null) {
            p.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isValidPassword(String password) {
        // Only length is checked: "abc" fails and "abcd" passes.
        return password.length() >= 4;
    }

    public void hideProgress(final ProgressWheel p) {
        if (p != null) {
            p.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Message");
        alert.setMessage(message);
        alert.setCancelable(true);
        alert.setPositiveButton("Ok", null);
        // Called from the failure path of the task; it needs the fragment attached to build the
        // dialog.
        alert.show();
    }
}
