/*
 * Reads the bundled JSON list once in onCreate. It keeps either every country object or only the
 * matching country's state objects, and feeds them to one adapter. The search box drives that
 * adapter's filter on every keystroke. A tap returns the chosen object's name and id through
 * setResult and closes the screen; the mode flag fixed in onCreate decides which extra keys carry
 * them.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.R;
import com.miletra.adapter.CountryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Picks a country, or with EXTRA_COUNTRY_ID one of that country's states, from the list shipped
 * with the app, filtered as the user types. Answers "country"/"country_id" or "state"/"state_id".
 */
public class CountryStateActivity extends ActionBarActivity implements AdapterView.OnItemClickListener, TextWatcher {
    public static final String EXTRA_COUNTRY_ID = "country_id";
    private CountryAdapter adapter;
    private boolean states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_state);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mode depends on the extra's presence, not its value, so a caller that puts the extra
        // gets state mode even with id 0.
        states = getIntent().hasExtra(EXTRA_COUNTRY_ID);
        setTitle(states ? "Select state" : "Select country");
        ArrayList<Object> items = new ArrayList<Object>();
        try {
            JSONArray countries = readCountries();
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                if (!states) {
                    items.add(country);
                } else if (country.getInt("id") == getIntent().getIntExtra(EXTRA_COUNTRY_ID, 0)) {
                    JSONArray list = country.getJSONArray("states");
                    for (int j = 0; j < list.length(); j++) {
                        items.add(list.getJSONObject(j));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        adapter = new CountryAdapter(this, R.layout.layout_country_row, items);
        ListView list = (ListView) findViewById(R.id.list_countries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.etFilter)).addTextChangedListener(this);
    }

    private JSONArray readCountries() throws IOException, JSONException {
        InputStream in = getResources().openRawResource(R.raw.countries);
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        // The whole resource is decoded as UTF-8 and must be a top-level JSON array of country
        // objects.
        return new JSONArray(new String(data, "UTF-8"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back from the adapter at the tapped position and cast to the JSONObject
        // type added in onCreate.
        JSONObject item = (JSONObject) adapter.getItem(position);
        Intent result = new Intent();
        result.putExtra(states ? "state" : "country", item.optString("name"));
        // optString and optInt give an empty string and 0 when a key is missing, so the result
        // always carries both extras.
        result.putExtra(states ? "state_id" : "country_id", item.optInt("id"));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke hands the full current text to the adapter's filter, which runs
        // asynchronously and updates the list when done.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
