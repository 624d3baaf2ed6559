/*
 * Starts a SuggestionsFetchTask for each typed constraint and returns no results. The dropdown is
 * refreshed later by that task, so publishResults does nothing.
 */
package com.miletra.fragment;

import android.widget.Filter;

class SuggestionFilter extends Filter {
    final SuggestionAdapter adapter;

    SuggestionFilter(SuggestionAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        // Any exception, including one from a null constraint, is swallowed, and no fetch starts.
        try {
            new SuggestionsFetchTask(adapter.fragment, adapter.context)
                    .execute(constraint.toString());
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {}
}
