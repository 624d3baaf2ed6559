/*
 * Lists the shipping methods offered for one cart product and lets the user pick one. onCreateView
 * reads the product key, product name, currency symbol and a JSON object of methods from the
 * arguments. It flattens that object's values into the methods list and binds the list through
 * ShippingMethodAdapter. A tap stores the chosen entry in selectedMethod and starts
 * SelectShippingMethodTask, which calls showProgress and hideProgress around its request.
 */
package com.miletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.ShippingMethodActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingMethodFragment extends Fragment {
    ListView listView;
    TextView productNameView;

    /**
     * Each entry is one method object; the adapter and the click listener both index this same
     * list by row position.
     */
    ArrayList<JSONObject> methods = new ArrayList<JSONObject>();
    ShippingMethodAdapter adapter;

    String productKey;
    String productName;
    /**
     * Set by the item click listener just before the change request starts, and read by the task
     * when it builds the result.
     */
    JSONObject selectedMethod = null;
    String currency = null;

    private ProgressWheel progressWheel;


    /**
     * Both progress methods do nothing until onCreateView has found the wheel.
     */
    public void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    public void populateList() {
        adapter = new ShippingMethodAdapter(this, getActivity(), R.layout.layout_shipping_method, methods);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shipping_method,
                container, false);

        listView = (ListView) view.findViewById(R.id.listShippingMethods);
        productNameView = (TextView) view.findViewById(R.id.tvProductName);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);

        // The arguments bundle must be present, because it is read without a null check.
        Bundle args = getArguments();
        if (args.containsKey(ShippingMethodActivity.EXTRA_OPTIONS)) {
            String methodsJson = args.getString(ShippingMethodActivity.EXTRA_OPTIONS);
            try {
                JSONObject methodsObject = new JSONObject(methodsJson);
                Iterator<String> recordKeys = methodsObject.keys();
                // The outer keys are dropped and only their method objects are kept, in the order
                // the keys iterate. A parse error keeps any methods already added.
                while (recordKeys.hasNext()) {
                    String key = recordKeys.next();
                    JSONObject method = methodsObject.getJSONObject(key);
                    methods.add(method);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (args.containsKey(ShippingMethodActivity.EXTRA_PRODUCT_KEY)) {
            productKey = args.getString(ShippingMethodActivity.EXTRA_PRODUCT_KEY);
        }
        if (args.containsKey(ShippingMethodActivity.EXTRA_PRODUCT_NAME)) {
            productName = args.getString(ShippingMethodActivity.EXTRA_PRODUCT_NAME);
            productNameView.setText(productName);
        }
        if (args.containsKey(ShippingMethodActivity.EXTRA_CURRENCY_SYMBOL)) {
            currency = args.getString(ShippingMethodActivity.EXTRA_CURRENCY_SYMBOL);
        }

        populateList();
        listView.setOnItemClickListener(new ShippingMethodItemClickListener(this));

        return view;
    }
}
