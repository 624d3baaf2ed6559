package com.miletra.adapter;

import android.view.View;

/**
 * Runs openCategory for the row this listener was bound to.
 */
class CategoryClickListener implements View.OnClickListener {
    final HomeSectionAdapter adapter;
    final int position;

    CategoryClickListener(HomeSectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     */
    @Override
    public void onClick(View v) {
        adapter.openCategory(position);
    }
}
