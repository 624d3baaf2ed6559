/*
 * Builds a navigation drawer whose header and items depend on whether a user is signed in, and
 * keeps the header's profile picture in a bitmap memory cache. onCreate records the login state
 * and gets the cache from a RetainFragment. setupDrawer must then run, after a layout holding
 * drawer_layout, left_drawer and toolbar is set, to add the header, the item adapter and the
 * toolbar toggle. Each time the drawer opens, the toggle calls loadUserHeader and refreshCounts,
 * and ImageLoadTask runs downloadBitmap off the main thread and writes the result back into the
 * cache and userImage.
 */
package com.miletra.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.model.NavItem;
import com.miletra.fragment.RetainFragment;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDrawerActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; onCreate sets it, and setupDrawer and toNavIndex read
     * whatever the latest onCreate stored.
     */
    protected static boolean loggedIn;
    DrawerMenuAdapter drawerAdapter;
    DrawerLayout drawerLayout;
    ListView drawerList;
    CircleImageView userImage;
    /**
     * Keyed by profile image URL and stored on the retained fragment, so onCreate can hand the
     * same cache to a new instance.
     */
    LruCache<String, Bitmap> bitmapCache;
    protected Context context;
    private String[] navTitles;
    private TypedArray navIcons;
    private ActionBarDrawerToggle drawerToggle;


    /*
     * Drawer and Navigation
     */

    int toNavIndex(int drawerIndex) {
        // Turns a list position into a nav index, with the single header view at position 0, and
        // returns -1 where no item applies. Signed in: position 0 gives -1, positions 2 to 8 keep
        // their value, and any other position, such as 1 or 9, gives 0. Guest: one is subtracted
        // for the header, so 1, 2 and 3 become 0, 1 and 2, and anything else stays -1.
        int index = -1;
        if (loggedIn) {
            if (drawerIndex != 0) {
                switch (drawerIndex) {
                    case 0:
                        index = 0;
                        break;
                    case 2:
                        index = 2;
                        break;
                    case 3:
                        index = 3;
                        break;
                    case 4:
                        index = 4;
                        break;
                    case 5:
                        index = 5;
                        break;
                    case 6:
                        index = 6;
                        break;
                    case 7:
                        index = 7;
                        break;
                    case 8:
                        index = 8;
                        break;
                    default:
                        index = 0;
                        break;
                }
            }
        } else {
            switch (drawerIndex - 1) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    index = 1;
                    break;
                case 2:
                    index = 2;
                    break;

            }

        }

        return index;
    }


    /**
     * Item i takes icon i from navIcons, or -1 when that slot has no resource; counts start at 0
     * and are filled in later by refreshCounts.
     */
    private List<NavItem> buildNavItems(List<String> titles) {
        List<NavItem> items = new ArrayList<NavItem>();

        for (int i = 0; i < titles.size(); i++) {
            NavItem item = new NavItem();
            item.setTitle(titles.get(i));
            item.setIcon(navIcons.getResourceId(i, -1));
            item.setCount(0);
            items.add(item);
        }
        return items;

    }


    /**
     * Signed-in only: reads the favorite and unread counts from the Yocart application object and
     * sets them on the items titled Favorites or Messages, ignoring case, so renaming those titles
     * in the string arrays stops the counts from showing.
     */
    final void refreshCounts() {
        if (AppUtils.isLoggedIn(context)) {
            int favoriteCount = ((Yocart) getApplication()).getFavoriteCount();
            int unreadMessages = ((Yocart) getApplication()).getUnreadMessages();

            for (int i = 0; i < drawerAdapter.getCount(); i++) {
                NavItem item = drawerAdapter.getItem(i);

                if (item.getTitle().equalsIgnoreCase("Favorites")) {
                    item.setCount(favoriteCount);
                }
                if (item.getTitle().equalsIgnoreCase("Messages")) {
                    item.setCount(unreadMessages);
                }
            }
            drawerAdapter.notifyDataSetChanged();
        }
    }


    /*
     * Drawer Header
     */
    final void loadUserHeader() {

        // Shows the cached picture at once if there is one, then starts a download that replaces
        // it and refreshes the cache, and starts FetchProfileTask.
        if (AppUtils.isLoggedIn(context)) {
            // getChildAt(0) is the first visible row, which is the header only while the list is
            // scrolled to the top.
            View child = drawerList.getChildAt(0);
            if (userImage == null) {
                userImage = (CircleImageView) child.findViewById(R.id.tvUserImage);
            }
            Bitmap b = bitmapCache.get(AppUtils.getImage(context));

            if (b != null) {
                userImage.setImageBitmap(b);
            }
            new ImageLoadTask(this, this).execute(AppUtils.getImage(context));
            new FetchProfileTask(this, this).execute();
        }
    }

    final void logout() {
        AppUtils.clearToken(context);
        finish();
        AppUtils.showToast(context, "Logout Successfully");
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags set before it, so the intent ends with NEW_TASK and
        // CLEAR_TASK, which clears the old task before MainActivity starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Blocking network read, called from ImageLoadTask.doInBackground; returns null if an
     * IOException occurs or the stream does not decode to an image.
     */
    public Bitmap downloadBitmap(String bmpUrl) {
        Bitmap b = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(bmpUrl).openConnection();
            con.setDoInput(true);
            con.connect();

            InputStream in = con.getInputStream();
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public void setupDrawerHeader() {

        LayoutInflater inflater = this.getLayoutInflater();

        View mHeaderView;


        // The signed-in layout shows the stored name and the cached picture, the guest layout
        // shows the app name; each wires its own listener to headerView.
        if (AppUtils.isLoggedIn(context)) {
            mHeaderView = inflater.inflate(R.layout.drawer_header, null, false);
            LinearLayout detailsLayout = (LinearLayout) mHeaderView.findViewById(R.id.headerView);
            TextView guestTextView = (TextView) mHeaderView.findViewById(R.id.tvGuest);
            userImage = (CircleImageView) mHeaderView.findViewById(R.id.tvUserImage);
            guestTextView.setText(AppUtils.getName(context));

            Bitmap b = bitmapCache.get(AppUtils.getImage(context));

            if (b != null) {
                userImage.setImageBitmap(b);
            }
            detailsLayout.setOnClickListener(new HeaderClickListener(this));
        } else {
            mHeaderView = inflater.inflate(R.layout.drawer_header_withoutlogin, null, false);
            LinearLayout detailsLayout = (LinearLayout) mHeaderView.findViewById(R.id.headerView);
            TextView guestTextView = (TextView) mHeaderView.findViewById(R.id.tvGuest);
            guestTextView.setText(getString(R.string.app_name));
            detailsLayout.setOnClickListener(new GuestHeaderClickListener(this));
        }
        // Added before setupDrawer calls setAdapter, as older Android versions require for
        // addHeaderView; it shifts every item down one position, which toNavIndex accounts for.
        drawerList.addHeaderView(mHeaderView);
        drawerList.setHeaderDividersEnabled(true);
    }

    protected void setupDrawer() {
        //Intialize Nav Items
        if (BaseDrawerActivity.loggedIn) {
            // Item i takes title i and icon i, so each title array and its icon array must list
            // entries in the same order.
            navTitles = getResources().getStringArray(R.array.array_nav_titles_logged);
            navIcons = getResources().obtainTypedArray(R.array.login_images);
        } else {
            navTitles = getResources().getStringArray(R.array.array_nav_titles);
            navIcons = getResources().obtainTypedArray(R.array.images);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        setupDrawerHeader();
        // Set the drawer shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // Set the drawer items
        drawerAdapter = new DrawerMenuAdapter(this, this,
                R.layout.drawer_list_item, buildNavItems(Arrays.asList(navTitles)));
        // Get ListView and Set the adapter
        drawerList.setAdapter(drawerAdapter);
        // Set the list's click listener
        drawerList.setOnItemClickListener(new NavigationItemClickListener(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toggle calls back into loadUserHeader and refreshCounts on this activity whenever
        // the drawer opens.
        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.setDrawerListener(drawerToggle);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on setupDrawer having created drawerToggle before any configuration change
        // arrives.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        loggedIn = AppUtils.isLoggedIn(this);
        //Caching Images
        final RetainFragment fragment = RetainFragment.getOrCreate(getSupportFragmentManager());
        bitmapCache = fragment.imageCache;
        if (bitmapCache == null) {
            // Use 1/8th of available memory for this memory cache.
            final int cacheSize = 1024 * 1024 * ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass() / 8;
            // getMemoryClass is in megabytes, so a class of 64 gives 1024 * 1024 * 64 / 8 =
            // 8388608 bytes, measured against each bitmap's byte count.
            bitmapCache = new BitmapLruCache(this, cacheSize);
            fragment.imageCache = bitmapCache;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(drawerList);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the toolbar indicator match a drawer that was left
        // open.
        drawerToggle.syncState();

    }


}
