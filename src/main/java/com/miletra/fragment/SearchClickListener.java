package com.miletra.fragment;

import android.view.View;

/**
 * The search button runs the same check as the other search triggers.
 */
class SearchClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchClickListener(SearchFragment searchfragment) {
        fragment = searchfragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.search();
    }
}
