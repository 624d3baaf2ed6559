/*
 * Runs the fragment's search when a suggestion is picked; by then the text view has already placed
 * the chosen suggestion in the search box.
 */
package com.miletra.fragment;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    SearchItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        fragment.search();
    }
}
