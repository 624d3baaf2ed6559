/*
 * On each click, shows a new TimePickerFragment under the tag timePicker; the picked time is
 * stored in ProductOptionFragment.selectedTime.
 */
package com.miletra.fragment;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;

    TimePickerClickListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        new TimePickerFragment().show(fragment.getFragmentManager(), "timePicker");
    }
}
