/*
 * Filters the country adapter by a case-insensitive substring of each country's "name".
 * performFiltering collects matches from the full list, and publishResults installs them as the
 * adapter's visible rows and redraws.
 */
package com.miletra.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CountryFilter extends Filter {
    final CountryAdapter adapter;

    CountryFilter(CountryAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Both sides are lowercased, so "ger" matches "Germany"; an empty constraint matches every
        // country.
        String filterString = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        List<Object> list = this.adapter.items;
        int count = list.size();
        ArrayList<Object> nlist = new ArrayList<>(count);
        String filterableString;

        for (int i = 0; i < count; i++) {
            JSONObject country = (JSONObject) list.get(i);
            // A country without a name reads as an empty string through optString.
            filterableString = country.optString("name");
            if (filterableString.toLowerCase().contains(filterString)) {
                nlist.add(country);
            }
        }

        results.values = nlist;
        results.count = nlist.size();

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The full list is untouched, so a later, wider query can bring countries back.
        this.adapter.filteredItems = (ArrayList<Object>) results.values;
        this.adapter.notifyDataSetChanged();
    }
}
