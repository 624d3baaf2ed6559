/*
 * Click handler on the account screen's change-password row that opens ChangePasswordActivity,
 * using the fragment's host activity as the context and the fragment to start it.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ChangePasswordActivity;

class ChangePasswordClickListener implements View.OnClickListener {

    final MyAccountFragment fragment;

    ChangePasswordClickListener(MyAccountFragment myAccountFragment) {
        this.fragment = myAccountFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), ChangePasswordActivity.class));
    }

}
