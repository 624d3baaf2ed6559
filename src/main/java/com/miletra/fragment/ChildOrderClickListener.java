/*
 * Opens the order detail screen when a row's child-order message is tapped. The view tag holds the
 * row position, which is used to find the order, and its primary_order_id is passed as the order
 * id extra.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.OrderDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ChildOrderClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;

    ChildOrderClickListener(OrderListAdapter orderListAdapter) {
        this.adapter = orderListAdapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the position set by OrderListAdapter.getView. If reading the id raises a
            // JSON error, it is only printed and no screen opens.
            int index = (int) v.getTag();
            JSONObject order = (JSONObject) adapter.orders[index];
            Intent intent = new Intent(adapter.fragment.activity, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.getString("primary_order_id"));
            adapter.fragment.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
