/*
 * Click handler for the guest header; it closes the drawer through the activity's drawerLayout and
 * drawerList.
 */
package com.miletra.activity;

import android.view.View;

class GuestHeaderClickListener implements View.OnClickListener {
    final BaseDrawerActivity activity;

    GuestHeaderClickListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(activity.drawerList);
    }
}
