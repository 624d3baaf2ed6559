/*
 * Routes the send button's clicks to EditProfileFragment.submitProfile, which validates the inputs
 * before any request is made.
 */
package com.miletra.fragment;

import android.view.View;

class ProfileSendClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    ProfileSendClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.submitProfile();
    }
}
