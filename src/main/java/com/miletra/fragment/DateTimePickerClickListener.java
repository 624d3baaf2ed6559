/*
 * Shows the date-time dialog passed in at construction whenever the bound view is clicked; the
 * same dialog instance is shown on every click rather than a new one being built.
 */
package com.miletra.fragment;

import android.view.View;

import com.miletra.Views.DateTimePickerDialog;

class DateTimePickerClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;
    final DateTimePickerDialog dialog;

    DateTimePickerClickListener(ProductOptionFragment fragment, DateTimePickerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.show();
    }
}
