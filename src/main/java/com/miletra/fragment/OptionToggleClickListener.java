/*
 * Toggles one checkbox row. It reads the row's box from the tag set by OptionCheckboxAdapter,
 * flips it, and adds or removes the row's value in ProductOptionFragment's static
 * selectedCheckboxValues.
 */
package com.miletra.fragment;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.miletra.R;
import com.miletra.model.OptionValue;

import java.util.ArrayList;

class OptionToggleClickListener implements View.OnClickListener {
    final OptionCheckboxAdapter adapter;
    final OptionValue option;

    OptionToggleClickListener(OptionCheckboxAdapter adapter, OptionValue option) {
        this.adapter = adapter;
        this.option = option;
    }

    @Override
    public void onClick(final View v) {
        CheckBox checkBox = (CheckBox) v.getTag(R.id.cb);
        // The position is read only for logging.
        int position = (Integer) v.getTag();
        Log.e(ProductOptionFragment.TAG, "-------- pos ---: " + position);
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            ProductOptionFragment.selectedCheckboxValues.add(option);
        } else {
            checkBox.setChecked(false);
            ProductOptionFragment.selectedCheckboxValues.remove(option);
            // Once the last value is removed, the list is replaced by a new empty one sized to the
            // adapter's option count.
            if (ProductOptionFragment.selectedCheckboxValues.size() == 0)
                ProductOptionFragment.selectedCheckboxValues = new ArrayList<OptionValue>(
                        adapter.options.size());
        }
    }
}
