/*
 * Passes taps on the send button to the fragment's submit, which validates the form.
 */
package com.miletra.fragment;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ChangePasswordFragment fragment;
    SendClickListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.submit(view);
    }
}
