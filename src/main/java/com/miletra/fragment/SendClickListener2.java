package com.miletra.fragment;

import android.view.View;

/**
 * Hands the send button tap to submitProfile, which checks the fields first.
 */
class SendClickListener2 implements View.OnClickListener {
    final EditProfileFragment fragment;

    SendClickListener2(EditProfileFragment paramEditProfileFragment) {
        fragment = paramEditProfileFragment;
    }

    public void onClick(View paramView) {
        fragment.submitProfile();
    }
}
