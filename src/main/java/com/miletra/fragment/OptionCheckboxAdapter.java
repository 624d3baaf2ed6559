/*
 * Lists a checkbox option's values as rows whose check marks mirror ProductOptionFragment's static
 * selectedCheckboxValues list. Clicking a row goes to an OptionToggleClickListener, which flips
 * the box and updates that list, so the list holds the selection and the views only display it.
 */
package com.miletra.fragment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.model.OptionValue;

import java.util.ArrayList;

public class OptionCheckboxAdapter extends ArrayAdapter<OptionValue> {
    Context context;
    ArrayList<OptionValue> options;
    final ProductOptionFragment fragment;

    public OptionCheckboxAdapter(final ProductOptionFragment fragment, final Context context,
            final ArrayList<OptionValue> options) {
        super(context, R.layout.layout_product_option_checkbox_row, options);
        this.fragment = fragment;
        this.context = context;
        this.options = options;
        // Creating an adapter replaces the shared selection list with an empty one, which drops
        // any earlier checkbox choices.
        ProductOptionFragment.selectedCheckboxValues = new ArrayList<OptionValue>(options.size());
    }

    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // Each call inflates a new row and never reuses the given view; its check mark is taken
        // from the selection list.
        final View row = ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_product_option_checkbox_row, viewGroup, false);
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb);
        // The box itself ignores taps; the whole row is the click target, and the box only shows
        // the state.
        checkBox.setClickable(false);
        checkBox.setChecked(ProductOptionFragment.selectedCheckboxValues.contains(this.getItem(position)));
        ((TextView) row.findViewById(R.id.tvName)).setText(Html.fromHtml(this.getItem(position)
                .getName()));
        // The position and the box are stored as tags so the click listener can read them back.
        row.setTag(position);
        row.setTag(R.id.cb, checkBox);
        row.setOnClickListener(new OptionToggleClickListener(this, this.getItem(position)));
        return row;
    }
}
