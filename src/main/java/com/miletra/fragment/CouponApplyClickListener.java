/*
 * Apply button of the coupon dialog. A non-empty code starts an ApplyCouponTask with the
 * fragment's activity and closes the dialog. An empty field keeps the dialog open and shows a
 * required-field toast.
 */
package com.miletra.fragment;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miletra.R;
import com.miletra.utils.AppUtils;

class CouponApplyClickListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final EditText couponField;
    final AlertDialog dialog;

    CouponApplyClickListener(CartFragment cartFragment, EditText editText, AlertDialog alertDialog) {
        this.cartFragment = cartFragment;
        this.couponField = editText;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        String couponString = this.couponField.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a code of spaces is still sent.
        if (!TextUtils.isEmpty(couponString)) {
            new ApplyCouponTask(this.cartFragment, this.cartFragment.activity).execute(couponString);
            this.dialog.dismiss();
            return;
        }
        AppUtils.showToast(this.cartFragment.getActivity(), this.cartFragment.getString(R.string.error_field_required));
    }
}
