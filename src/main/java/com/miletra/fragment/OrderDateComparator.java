/*
 * Sorts order JSON objects by their order_date_timestamp strings in reverse, so the larger string
 * comes first.
 */
package com.miletra.fragment;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparator class used to sort orders by their order timestamps, newest first.
 */
class OrderDateComparator implements Comparator<JSONObject> {
    final OrdersFragment fragment;

    OrderDateComparator(OrdersFragment ordersFragment) {
        this.fragment = ordersFragment;
    }

    public int compareDates(JSONObject obj1, JSONObject obj2) {
        String date2 = null, date1 = null;
        try {
            date2 = obj2.getString("order_date_timestamp");
            date1 = obj1.getString("order_date_timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Comparing date2 to date1 reverses the natural order. For example, "1700000000" against
        // "1600000000" gives a negative result, so the first order sorts ahead.
        return date2.compareTo(date1);
    }

    @Override
    public int compare(JSONObject lhs, JSONObject rhs) {
        return compareDates(lhs, rhs);
    }
}
