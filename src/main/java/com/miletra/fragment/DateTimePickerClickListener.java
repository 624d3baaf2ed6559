package com.miletra.fragment;

import android.view.View;

import com.miletra.Views.DateTimePickerDialog;

/**
 * Shows the given date-time dialog when its view is tapped. The fragment reference is kept but
 * never read here.
 */
class DateTimePickerClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;
    final DateTimePickerDialog actionView;

    DateTimePickerClickListener(ProductOptionFragment productOptionFragment, DateTimePickerDialog actionview) {
        fragment = productOptionFragment;
        actionView = actionview;
    }

    @Override
    public void onClick(final View v) {
        actionView.show();
    }
}
