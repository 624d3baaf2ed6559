package com.miletra.fragment;

import com.miletra.Views.DateTimePickerDialog;

import java.util.Date;

/**
 * Stores the picked date and time for the datetime option and shows it on its button.
 */
class DateTimeSetListener implements DateTimePickerDialog.OnDateTimeSetListener {
    final ProductOptionFragment fragment;

    DateTimeSetListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateTimeSet(Date date) {
        // All three writes go to static fields, shared by every instance of the option screen.
        ProductOptionFragment.datetimeSelected = true;
        ProductOptionFragment.selectedDateTime = ProductOptionFragment.formatDateTime(date.getTime());
        // datetimeButton must be set before a date can be picked, since it is used without a
        // check.
        ProductOptionFragment.datetimeButton.setText(ProductOptionFragment.selectedDateTime);
    }
}
