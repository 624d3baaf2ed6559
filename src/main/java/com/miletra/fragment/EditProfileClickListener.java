/*
 * Opens the profile editor with the raw profile response the fragment last stored, and waits for
 * its result under request code 103.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.EditProfileActivity;

class EditProfileClickListener implements View.OnClickListener {

    final MyAccountFragment fragment;

    EditProfileClickListener(MyAccountFragment myAccountFragment) {
        this.fragment = myAccountFragment;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(fragment.getActivity(), EditProfileActivity.class);
        // profileJson stays null until UserProfileTask has stored a response.
        intent.putExtra(EditProfileActivity.EXTRA_PROFILE, fragment.profileJson);
        // On RESULT_OK, code 103 makes the fragment fetch the profile again.
        fragment.startActivityForResult(intent, 103);
    }

}
