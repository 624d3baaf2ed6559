/*
 * Lets the activity react to the drawer: opening reloads the header picture and item counts, and
 * both opening and closing rebuild the options menu and resync the toolbar indicator. setupDrawer
 * passes the same activity as drawerActivity and hostActivity.
 */
package com.miletra.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer Toggle
 */
class NavDrawerToggle extends ActionBarDrawerToggle {
    final BaseDrawerActivity activity;

    NavDrawerToggle(BaseDrawerActivity drawerActivity, Activity hostActivity, DrawerLayout layout, Toolbar toolbar, int openRes, int closeRes) {
        super(hostActivity, layout, toolbar, openRes, closeRes);
        this.activity = drawerActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        this.activity.invalidateOptionsMenu();
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        this.activity.loadUserHeader();
        this.activity.refreshCounts();
        this.activity.invalidateOptionsMenu();
        syncState();
    }
}
