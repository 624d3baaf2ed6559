/*
 * Runs the fragment's search, with its three-character check, when the search button is clicked.
 */
package com.miletra.fragment;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.search();
    }
}
