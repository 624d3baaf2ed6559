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
class SuggestionsFetchTask extends AsyncTask {
    final SearchFragment fragment;
    private Context context;
    /** The fetched list, handed to the fragment on the UI thread. */
    private List<String> fetched;

    public SuggestionsFetchTask(SearchFragment searchfragment, Context context) {
        super();
        fragment = searchfragment;
        this.context = context;
    }

    protected Void fetchSuggestions(String[] as) {
        String url = context.getString(R.string.url_api_root_new)
                + context.getString(R.string.url_search_suggestions);
        Log.e("TAG", "url search suggestions : " + url + "/" + as[0]);
        try {
            // The query is a path segment, so it is encoded, with spaces as %20.
            String searchUrl = url + "/" + URLEncoder.encode(as[0], "UTF-8").replace("+", "%20");
            URL url1 = new URL(searchUrl);
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader((url1)
                    .openStream()));
            StringBuilder stringbuilder = new StringBuilder();
            do {
                String s1 = bufferedreader.readLine();
                if (s1 == null) {
                    break;
                }
                stringbuilder.append(s1).append("\n");
            } while (true);
            bufferedreader.close();

            String s = stringbuilder.toString();
            if (s != null && s.trim().length() > 0) {
                // One suggestion per line. A failed fetch keeps the previous list.
                fetched = Arrays.asList(s.trim().split("\n"));
            } else {
                fetched = new ArrayList<>();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Notifies the adapter of changes, or marks its data invalid when there are no suggestions.
     */
    protected void handleSuggestions(Void void1) {
        if (!fragment.isAdded())
            return;
        if (fetched != null)
            fragment.suggestions = fetched;

        if (fragment.suggestions != null && fragment.suggestions.size() > 0)
            fragment.suggestionAdapter.notifyDataSetChanged();
        else
            fragment.suggestionAdapter.notifyDataSetInvalidated();
    }

    protected Object doInBackground(Object[] aobj) {
        return fetchSuggestions((String[]) aobj);
    }

    protected void onCancelled() {

    }

    protected void onPostExecute(Object obj) {
        handleSuggestions((Void) obj);
    }
}
