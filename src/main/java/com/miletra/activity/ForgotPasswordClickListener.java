/*
 * Builds and shows a dialog with a username field. The Ok and Cancel buttons are created with null
 * listeners and then given ForgotPasswordSubmitListener and DialogCancelListener after show().
 * This lets Ok keep the dialog open when the field is empty.
 */
package com.miletra.activity;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.miletra.R;

/**
 *
 * Shows a dialog asking for the username whose
 * password should be reset
 *
 */
class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Forgot Password");

        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewInput = inflater.inflate(R.layout.layout_forgot_password, null);

        final EditText input = (EditText) viewInput.findViewById(R.id.editTextDialogUserInput);

        builder.setView(viewInput);
        // With only this null listener, any tap would dismiss the dialog; setting a listener on
        // the button itself later replaces that behaviour.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        // getButton returns null until the dialog is shown, so show() must come before the
        // listeners and colours are set.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ForgotPasswordSubmitListener(this, input, dialog));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogCancelListener(this, dialog));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));
    }

}
