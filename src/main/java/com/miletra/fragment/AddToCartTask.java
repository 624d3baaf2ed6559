/*
 * Posts the product and the user's chosen options to the add-to-cart endpoint on a background
 * thread, then acts on the JSON reply on the UI thread. onPreExecute shows the fragment's progress
 * wheel, and doInBackground builds the form map from the fragment's fields and from
 * ProductOptionFragment's static date, time and file values. onPostExecute hides the wheel and
 * then either opens the cart or shows the reply's message. Those static values are written by the
 * picker dialogs and by FileUploadTask, so they must be set before this task runs to be sent.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.miletra.R;
import com.miletra.activity.CartActivity;
import com.miletra.model.OptionValue;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AddToCartTask extends AsyncTask<String, Void, String> {
    final ProductOptionFragment fragment;

    AddToCartTask(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds one form field per filled option, keyed option[name], where name is the option's
     * getName(). An option kind is skipped when its option is null or it has no value, and for
     * text, date, time and file an empty string also counts as no value. Returns the raw reply, or
     * an empty string if the post throws IOException.
     */
    protected String sendAddToCart(String... inputs) {
        String url = fragment.getActivity().getString(R.string.url_api_root_new)
                + fragment.getActivity().getString(R.string.url_add_to_cart);
        String response = "";
        HashMap<String, String> params = new HashMap<>();
        // product_id is sent even when no option is filled.
        params.put("product_id", fragment.productId);
        if (fragment.radioOption == null || fragment.radioOption.getSelectedValue() == null) {
            // do nothing
        } else {
            params.put("option[" + fragment.radioOption.getName() + "]",
                    fragment.radioOption.getSelectedValue().getProductOptionValueId());
        }
        if (fragment.selectOption == null || fragment.selectOption.getSelectedValue() == null) {
            // do nothing
        } else {
            params.put("option[" + fragment.selectOption.getName() + "]",
                    fragment.selectOption.getSelectedValue().getProductOptionValueId());
        }
        if (fragment.checkboxOption == null || fragment.checkedValues == null) {
            // do nothing
        } else {
            // Each checked value gets its own index, so none replaces another in the HashMap.
            for (int position = 0; position < fragment.checkedValues.size(); position++) {
                OptionValue option = fragment.checkedValues.get(position);
                // For a checkbox option named 7 with two checked values, this yields the keys
                // option[7][0] and option[7][1].
                params.put("option[" + fragment.checkboxOption.getName() + "][" + position + "]",
                        option.getProductOptionValueId());
            }
        }
        if (fragment.textOption == null || fragment.textValue == null
                || fragment.textValue.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.textOption.getName() + "]", fragment.textValue);
        }
        if (fragment.textAreaOption == null || fragment.textAreaValue == null
                || fragment.textAreaValue.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.textAreaOption.getName() + "]", fragment.textAreaValue);
        }
        // Date, date-time, time and file values come from static fields on ProductOptionFragment
        // rather than from this fragment instance.
        if (fragment.dateOption == null || ProductOptionFragment.selectedDate == null
                || ProductOptionFragment.selectedDate.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.dateOption.getName() + "]",
                    ProductOptionFragment.selectedDate);
        }
        if (fragment.datetimeOption == null || ProductOptionFragment.selectedDateTime == null
                || ProductOptionFragment.selectedDateTime.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.datetimeOption.getName() + "]",
                    ProductOptionFragment.selectedDateTime);
        }
        if (fragment.timeOption == null || ProductOptionFragment.selectedTime == null
                || ProductOptionFragment.selectedTime.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.timeOption.getName() + "]",
                    ProductOptionFragment.selectedTime);
        }
        // selectedFileName holds the code the server returned for an earlier upload in
        // FileUploadTask, not a local path.
        if (fragment.fileOption == null || ProductOptionFragment.selectedFileName == null
                || ProductOptionFragment.selectedFileName.length() == 0) {
            // do nothing
        } else {
            params.put("option[" + fragment.fileOption.getName() + "]",
                    ProductOptionFragment.selectedFileName);
        }
        for (int i = 0; i < params.size(); i++) {
            Log.e("TAG", "----------AddProductToCartTask data ---------------- : "
                    + params.get(i));
        }
        try {
            // Runs on the worker thread; the reply reaches the UI thread through onPostExecute.
            response = ApiClient.postWithParams(fragment.getActivity(), url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Does nothing if the fragment is no longer attached. Otherwise it hides the progress wheel
     * and reads the reply as JSON only when AppUtils.checkResponseJson accepts it.
     */
    protected void handleCartResponse(String response) {
        if (!fragment.isAdded()) {
            return;
        } else {
            fragment.hideProgress(fragment.progressWheel);
            if (AppUtils.checkResponseJson(fragment.getActivity(), response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A show_cart of 1 closes the current screen and opens CartActivity. A missing
                    // or non-integer show_cart throws JSONException, which is only printed, so
                    // nothing further happens.
                    if (json.getInt("show_cart") == 1) {
                        fragment.getActivity().finish();
                        Intent intent = new Intent(fragment.getActivity(), CartActivity.class);
                        fragment.getActivity().startActivity(intent);
                    } else if (json.optString("msg").contains("PRODUCT ADDED CART")) {
                        // When msg contains that text, it is shown in a dialog that back and
                        // outside touches cannot dismiss; its ok button clears the selections and
                        // closes the screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                        builder.setTitle("Error").setMessage(json.optString("msg"));
                        builder.setCancelable(false);
                        builder.setPositiveButton("ok", new CartErrorOkListener(this));
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return sendAddToCart(params);
    }

    @Override
    protected void onCancelled() {
        // Cancelling hides the wheel here because onPostExecute does not run for a cancelled task.
        fragment.hideProgress(fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String response) {
        handleCartResponse(response);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The wheel is shown before the background post starts and is hidden in handleCartResponse
        // or onCancelled.
        fragment.showProgress(fragment.progressWheel);
    }
}
