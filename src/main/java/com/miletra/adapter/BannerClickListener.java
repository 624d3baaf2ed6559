package com.miletra.adapter;

import android.view.View;

/**
 * Opens the banner action of the row at a fixed position.
 */
class BannerClickListener implements View.OnClickListener {
    final HomeSectionAdapter adapter;
    final int position;

    BannerClickListener(HomeSectionAdapter adapter, int position) {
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
        adapter.openItem(position);
    }
}
