package com.miletra.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * Dropdown adapter that reads straight from the fragment's suggestions list instead of its own
 * array, so the count and items always show that list.
 */
public class SuggestionAdapter extends ArrayAdapter implements Filterable {
    Context context;
    final SearchFragment fragment;

    public SuggestionAdapter(SearchFragment searchfragment, Context context, int i) {
        super(context, i);
        fragment = searchfragment;
        this.context = context;
    }

    public String getSuggestion(int i) {
        return (String) fragment.suggestions.get(i);
    }

    @Override
    public int getCount() {
        return fragment.suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter each time. All the fetching happens in SuggestionFilter.
        return new SuggestionFilter(this);
    }

    @Override
    public Object getItem(int i) {
        return getSuggestion(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
