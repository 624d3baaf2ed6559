/*
 * Shows a search box with a live suggestion dropdown and turns a submitted query into a
 * product-list screen. The search button, the keyboard search action and picking a suggestion all
 * call search(), which checks the length and starts ProductsActivity. Suggestions are kept in the
 * suggestions list, which SuggestionAdapter reads and SuggestionsFetchTask replaces.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletra.R;
import com.miletra.Views.DelayAutoCompleteTextView;
import com.miletra.activity.ProductsActivity;
import com.miletra.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {
    private DelayAutoCompleteTextView searchText;
    SuggestionAdapter suggestionAdapter;
    List<String> suggestions;

    final void search() {

        String query = searchText.getText().toString();
        // Length is checked before trimming, so "  a" passes; the title then carries "  a" while
        // search_query gets just "a".
        if (query.length() < 3) {
            AppUtils.showToast(getActivity(), "Enter at least 3 characters");
        } else {
            Intent intent = new Intent(getActivity(), ProductsActivity.class);
            intent.putExtra("title", query);
            intent.putExtra("product_list_type", "2");
            intent.putExtra("search_query", query.trim());
            startActivity(intent);
            // The host activity is finished, so this screen is not left behind the results.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_product_search, viewGroup, false);
        // Must exist before the adapter is attached, because the adapter's getCount reads this
        // list.
        suggestions = new ArrayList<>();
        searchText = (DelayAutoCompleteTextView) view.findViewById(R.id.search_text_view);
        // A threshold of 3 matches search()'s minimum length.
        searchText.setThreshold(3);
        suggestionAdapter = new SuggestionAdapter(this, getActivity(),
                android.R.layout.simple_dropdown_item_1line);
        searchText.setAdapter(suggestionAdapter);
        searchText.requestFocus();
        view.findViewById(R.id.search_image_button)
                .setOnClickListener(new SearchClickListener(this));
        searchText.setOnItemClickListener(new SearchItemClickListener(this));

        searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
        return view;
    }
}
