package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

/**
 * Sends the user back to the login screen from the shop screen, dropping the stored token first.
 */
class LoginRedirectListener5 implements View.OnClickListener
{
    final ShopLoadTask fragment;

    LoginRedirectListener5(ShopLoadTask fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        // The token is cleared before the login screen opens, so that screen starts with no
        // session.
        AppUtils.clearToken(fragment.fragment.getActivity());
        Intent intent=new Intent(fragment.fragment.getActivity(), LoginActivity.class);
        // The host activity is finished before the login activity starts, so Back cannot return to
        // it.
        fragment.fragment.getActivity().finish();
        fragment.fragment.getActivity().startActivity(intent);
    }
}
