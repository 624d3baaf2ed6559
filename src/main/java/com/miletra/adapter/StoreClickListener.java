package com.miletra.adapter;

import android.view.View;

import org.json.JSONObject;

/**
 * Opens the store for a shop entry. The entry needs name and id keys.
 */
class StoreClickListener implements View.OnClickListener {
    final HomeSectionAdapter adapter;
    final JSONObject store;

    StoreClickListener(HomeSectionAdapter adapter, JSONObject store) {
        this.adapter = adapter;
        this.store = store;
    }

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     */
    @Override
    public void onClick(View v) {
        adapter.openStore(store);
    }
}
