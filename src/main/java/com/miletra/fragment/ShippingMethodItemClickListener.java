/*
 * Records the tapped shipping method as the fragment's selection, then sends the product key and
 * that method's pship_id, both trimmed, to SelectShippingMethodTask.
 */
package com.miletra.fragment;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class ShippingMethodItemClickListener implements AdapterView.OnItemClickListener {
    final ShippingMethodFragment fragment;

    ShippingMethodItemClickListener(ShippingMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedMethod = fragment.methods.get(position);
        try {
            SelectShippingMethodTask changeTask = new SelectShippingMethodTask(fragment, fragment.getActivity());
            // A method without pship_id throws before execute, so no request is sent, though the
            // selection is already stored.
            changeTask.execute(fragment.productKey.trim(), fragment.selectedMethod.getString("pship_id").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
