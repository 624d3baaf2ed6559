/*
 * fetchSuggestions runs on the worker thread and stores its list in a field. handleSuggestions
 * runs on the UI thread, copies that list into the fragment and then notifies the shared
 * SuggestionAdapter. A failed fetch leaves the field null, so the fragment keeps its previous
 * suggestions.
 */
package com.miletra.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches newline-separated suggestions for a query and, back on the UI thread, replaces the
 * fragment's list with them.
 */
class SuggestionsFetchTask extends AsyncTask<String, Void, Void> {
    final SearchFragment fragment;
    private Context context;
    /** The fetched list, handed to the fragment on the UI thread. */
    private List<String> fetched;

    public SuggestionsFetchTask(SearchFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Only queries[0] is used.
     */
    protected Void fetchSuggestions(String[] queries) {
        String url = context.getString(R.string.url_api_root_new)
                + context.getString(R.string.url_search_suggestions);
        Log.e("TAG", "url search suggestions : " + url + "/" + queries[0]);
        try {
            // The query is a path segment, so it is encoded, with spaces as %20.
            String searchUrl = url + "/" + URLEncoder.encode(queries[0], "UTF-8").replace("+", "%20");
            // For "red shoes", URLEncoder yields red+shoes, and the replace turns that into
            // red%20shoes.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(searchUrl)
                    .openStream()));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append("\n");
            }
            reader.close();

            String text = body.toString();
            // The body holds one suggestion per line. Trimming drops the trailing newline, and a
            // blank body gives an empty list rather than a list with one empty entry.
            if (text != null && text.trim().length() > 0) {
                // Arrays.asList gives a fixed-size list backed by the split array.
                fetched = Arrays.asList(text.trim().split("\n"));
            } else {
                fetched = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void handleSuggestions(Void result) {
        if (!fragment.isAdded())
            return;
        if (fetched != null)
            fragment.suggestions = fetched;

        // A non-empty list redraws the dropdown; an empty one invalidates the adapter, which tells
        // the view its data is no longer valid.
        if (fragment.suggestions != null && fragment.suggestions.size() > 0)
            fragment.suggestionAdapter.notifyDataSetChanged();
        else
            fragment.suggestionAdapter.notifyDataSetInvalidated();
    }

    protected Void doInBackground(String... queries) {
        return fetchSuggestions(queries);
    }

    protected void onCancelled() {

    }

    protected void onPostExecute(Void result) {
        handleSuggestions(result);
    }
}
