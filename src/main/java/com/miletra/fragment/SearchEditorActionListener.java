/*
 * Runs the fragment's search when the keyboard's search action fires and reports it as handled.
 * Any other action returns false, so the text view's default handling applies.
 */
package com.miletra.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.search();
            return true;
        } else {
            return false;
        }
    }
}
