/*
 * Click handler for the signed-in header's details layout; it works through the drawerLayout and
 * drawerList fields that setupDrawer fills.
 */
package com.miletra.activity;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final BaseDrawerActivity activity;

    HeaderClickListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicking the header closes the drawer.
        activity.drawerLayout.closeDrawer(activity.drawerList);
    }
}
