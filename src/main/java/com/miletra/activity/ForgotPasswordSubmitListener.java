/*
 * Handles the Ok tap of the forgot-password dialog. An empty username shows a required-field toast
 * and leaves the dialog open; otherwise the dialog is dismissed and ForgotPasswordTask starts with
 * the text as typed.
 */
package com.miletra.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miletra.R;
import com.miletra.utils.AppUtils;

class ForgotPasswordSubmitListener implements View.OnClickListener {

    final ForgotPasswordClickListener outer;
    final EditText input;
    final AlertDialog dialog;

    ForgotPasswordSubmitListener(ForgotPasswordClickListener outer, EditText input, AlertDialog dialog) {
        this.outer = outer;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so a username of only spaces passes the empty check and is
        // sent.
        String dialogInput = input.getText().toString();

        if (TextUtils.isEmpty(dialogInput)) {
            AppUtils.showToast(outer.activity, outer.activity.getString(R.string.error_field_required));
        } else {
            dialog.dismiss();
            new ForgotPasswordTask(outer.activity, dialogInput).execute();
        }
    }

}
