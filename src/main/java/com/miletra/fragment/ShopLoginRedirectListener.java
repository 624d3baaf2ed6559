/*
 * Clears the stored token, finishes the activity of the given ShopLoadTask's fragment and starts
 * LoginActivity, so the user signs in again.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.utils.AppUtils;

class ShopLoginRedirectListener implements View.OnClickListener
{
    final ShopLoadTask task;

    ShopLoginRedirectListener(ShopLoadTask task)
    {
        this.task=task;
    }
    @Override
    public void onClick(View v) {
        AppUtils.clearToken(task.fragment.getActivity());
        Intent intent=new Intent(task.fragment.getActivity(), LoginActivity.class);
        task.fragment.getActivity().finish();
        task.fragment.getActivity().startActivity(intent);
    }
}
