/*
 * Handles a tap on an order row. It takes the JSONObject the list returns for that position, reads
 * its "key" value and starts the order detail activity with it as the child order id.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.miletra.activity.OrderDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the order detail activity for the order clicked.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrdersFragment fragment;

    OrderItemClickListener(OrdersFragment ordersFragment) {
        this.fragment = ordersFragment;
    }

    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        // Get the clicked order.
        JSONObject pressedOrder = (JSONObject) parent.getItemAtPosition(position);
        try {
            // The key is logged at error level before it is used. If "key" is missing, getString
            // throws, the catch only prints the trace, and nothing opens.
            Log.e("TAG", "----------- key ---------: " + pressedOrder.getString("key"));
            // Open the order detail activity.
            Intent intent = new Intent(fragment.activity, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.EXTRA_CHILD_ORDER_ID, pressedOrder.getString("key"));
            // The activity is started through the fragment, using the fragment's host activity as
            // the intent's context.
            fragment.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
