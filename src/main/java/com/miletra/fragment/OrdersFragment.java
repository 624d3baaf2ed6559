/*
 * Lists the user's orders. onCreateView binds the views, takes or creates the shared image cache
 * in RetainFragment, sets an empty view and starts OrdersDownloadTask. That task works with the
 * package-visible fields, such as orders. displayOrders turns the orders object into a sorted list
 * and attaches the click listener and adapter. onSaveInstanceState writes the current orders JSON
 * into the saved state.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends BaseFragment {
    ProgressWheel progressWheel;
    /**
     * An object whose keys name orders and whose values are order objects. displayOrders does
     * nothing while it is null.
     */
    JSONObject orders;
    Activity activity;
    TextView emptyText;
    LinearLayout noConnectionLayout;
    Button retryButton;
    TextView errorText;
    LruCache<String, Bitmap> imageCache;
    ListView ordersList;

    /**
     * Each key's value is copied into a list, with its key written into the object under "key" so
     * the adapter and click listener can recover it. A value that is not a JSON object throws
     * JSONException, which is ignored, so that entry is left out. For example,
     * {"7":{...},"9":{...}} becomes two objects carrying key "7" and key "9". OrderDateComparator
     * then decides their order.
     */
    final void displayOrders() {
        if (orders != null) {
            List<JSONObject> objectsList = new ArrayList<>();
            Iterator<?> keys = orders.keys();

            while (keys.hasNext()) {
                try {
                    String key = (String) keys.next();
                    JSONObject obj = orders.getJSONObject(key);
                    // put changes the order object inside orders itself, so "key" also shows up in
                    // what onSaveInstanceState writes.
                    obj.put("key", key);
                    objectsList.add(obj);
                } catch (JSONException e) {
                }
            }

            Collections.sort(objectsList, new OrderDateComparator(this));

            ordersList.setOnItemClickListener(new OrderItemClickListener(this));
            // The adapter gets the sorted objects as an array; OrdersFragment itself is passed in
            // as well.
            OrderListAdapter adapter =
                    new OrderListAdapter(this, getActivity(),
                            objectsList.toArray());
            ordersList.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_orders, container, false);
        progressWheel = (ProgressWheel) layout.findViewById(R.id.progress);
        noConnectionLayout = (LinearLayout) layout.findViewById(R.id.llNoconnection);
        retryButton = (Button) layout.findViewById(R.id.btnTryAgain);
        errorText = (TextView) layout.findViewById(R.id.tvErrorMessage);
        RetainFragment retainFragment = RetainFragment
                .getOrCreate(getFragmentManager());
        imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            int memClass = ((ActivityManager) getActivity().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The budget is one eighth of the memory class, in bytes. For example, 128 MB gives
            // 1024 × 1024 × 128 / 8 = 16,777,216 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            imageCache = new OrdersBitmapCache(this, cacheSize);
            retainFragment.imageCache = imageCache;
        }

        // Initialize views
        ordersList = (ListView) layout.findViewById(R.id.orders_list);
        this.emptyText = (TextView) layout.findViewById(R.id.tvEmptyOrder);

        View viewEmpty = (View) layout.findViewById(R.id.addresses_text_empty);
        // The list shows addresses_text_empty whenever the adapter is empty or not yet set, so it
        // is visible while the download runs.
        ordersList.setEmptyView(viewEmpty);

        // A new download starts each time the view is created.
        new OrdersDownloadTask(this, getActivity()).execute((Void) null);

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until orders has been set.
        if (orders != null) {
            outState.putString("ordersJsonString", orders.toString());
        }
        super.onSaveInstanceState(outState);
    }
}
