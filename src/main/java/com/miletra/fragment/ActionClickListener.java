package com.miletra.fragment;

import android.view.View;

import com.miletra.Views.DateTimePickerDialog;

/**
 * Shows the given date-time dialog when its view is tapped. The fragment reference is kept but
 * never read here.
 */
class ActionClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;
    final DateTimePickerDialog actionView;

    ActionClickListener(ProductOptionFragment productOptionFragment, DateTimePickerDialog actionview) {
        fragment = productOptionFragment;
        actionView = actionview;
    }

    @Override
    public void onClick(final View v) {
        actionView.show();
    }
}
