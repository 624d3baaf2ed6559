/*
 * Backs the dropdown with the fragment's suggestions list instead of the adapter's own storage, so
 * replacing that list and notifying the adapter is enough to refresh the dropdown.
 */
package com.miletra.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {
    Context context;
    final SearchFragment fragment;

    public SuggestionAdapter(SearchFragment fragment, Context context, int resource) {
        super(context, resource);
        this.fragment = fragment;
        this.context = context;
    }

    public String getSuggestion(int position) {
        return fragment.suggestions.get(position);
    }

    @Override
    public int getCount() {
        return fragment.suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new SuggestionFilter, which starts a network fetch rather than
        // filtering locally.
        return new SuggestionFilter(this);
    }

    @Override
    public String getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
