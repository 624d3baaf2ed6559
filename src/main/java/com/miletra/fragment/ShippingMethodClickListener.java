/*
 * Opens ShippingMethodActivity for one cart product, passing the options JSON, the product key and
 * name, and the fragment's currency symbol. The choice comes back to the fragment under request
 * code 2.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ShippingMethodActivity;

import org.json.JSONObject;

class ShippingMethodClickListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final String productKey;
    final String productName;

    ShippingMethodClickListener(CartFragment cartFragment, String productKey, String productName) {
        this.cartFragment = cartFragment;
        this.productKey = productKey;
        this.productName = productName;
    }

    public void onClick(View v) {
        // The clicked view must carry its shipping options as a JSONObject tag; the object is
        // passed on in string form.
        JSONObject options = (JSONObject) v.getTag();
        Intent intent = new Intent(this.cartFragment.getActivity(), ShippingMethodActivity.class);
        intent.putExtra(ShippingMethodActivity.EXTRA_OPTIONS, options.toString());
        intent.putExtra(ShippingMethodActivity.EXTRA_PRODUCT_KEY, this.productKey);
        intent.putExtra(ShippingMethodActivity.EXTRA_PRODUCT_NAME, this.productName);
        intent.putExtra(ShippingMethodActivity.EXTRA_CURRENCY_SYMBOL, this.cartFragment.priceCurrency);
        this.cartFragment.startActivityForResult(intent, 2);
    }
}
