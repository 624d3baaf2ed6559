/*
 * On each click, shows a new DatePickerFragment through the fragment's manager under the tag
 * DatePicker; the picked date lands in ProductOptionFragment.selectedDate.
 */
package com.miletra.fragment;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;

    DatePickerClickListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        new DatePickerFragment().show(fragment.getFragmentManager(), "DatePicker");
    }
}
