/*
 * Dismisses the forgot-password dialog when its Cancel button is tapped.
 * ForgotPasswordClickListener attaches it after show(), so cancelling does nothing else.
 */
package com.miletra.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Cancels the alert dialog
 */
class DialogCancelListener implements View.OnClickListener {

    final ForgotPasswordClickListener outer;
    final AlertDialog dialog;

    DialogCancelListener(ForgotPasswordClickListener outer, AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
