/*
 * Backs a filterable list of countries, each a JSONObject shown by its "name" field. The adapter
 * keeps the full list and a visible subset. CountryFilter builds a new subset from the full list
 * and swaps it in. getCount, getItem and getView read only the subset, so the list always shows
 * the latest filter result.
 */
package com.miletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.miletra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryAdapter extends ArrayAdapter<Object> implements Filterable {
    /**
     * Full, unfiltered list; the filter always searches this one.
     */
    List<Object> items = null;
    /**
     * Rows currently shown. It starts as the very same list as items, so before any filtering
     * every country is visible.
     */
    List<Object> filteredItems = null;
    private CountryFilter filter = new CountryFilter(this);
    private final int layoutResId;

    /**
     * Reference to the activity <code>Context</code>
     */
    private final Context context;

    public CountryAdapter(Context context, int layoutResourceId,
                          ArrayList<Object> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.filteredItems = items;

        this.layoutResId = layoutResourceId;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Ids are positions in the filtered list, so a row's id changes whenever a new filter result
     * is published.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(this.layoutResId, parent, false);
        TextView txtCountry = (TextView) convertView.findViewById(R.id.tvCountry);

        // Each row is tagged with its country object so a click handler can read it back from the
        // view.
        JSONObject country = (JSONObject) this.filteredItems.get(position);
        try {
            convertView.setTag(country);
            txtCountry.setText(country.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
