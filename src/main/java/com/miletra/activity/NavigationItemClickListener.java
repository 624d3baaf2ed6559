/*
 * Maps a tapped drawer row through toNavIndex to a fixed action. Index 0 swaps MainGridFragment
 * into the container, 1 to 7 each start their own activity, 8 calls logout and any other value
 * does nothing. The drawer is closed after every tap, including unmatched ones.
 */
package com.miletra.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.miletra.R;
import com.miletra.fragment.MainGridFragment;

class NavigationItemClickListener implements AdapterView.OnItemClickListener {
    final BaseDrawerActivity activity;

    NavigationItemClickListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.e("TAG", "onItemClick--- :: " + position);
        // Open the selected item, then close the drawer
        switch (activity.toNavIndex(position)) {
            case 0: // home
                MainGridFragment mainFragment = new MainGridFragment();
                // Replaces rather than adds, so the home grid does not stack over the current
                // fragment; nothing is put on the back stack.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commit();
                break;
            case 1: // login
                Intent loginIntent = new Intent(activity.context, LoginActivity.class);
                activity.startActivity(loginIntent);
                break;
            case 2: // categories
                Intent categoriesIntent = new Intent(activity.context, CategoriesActivity.class);
                activity.startActivity(categoriesIntent);
                break;
            case 3: // orders
                Intent ordersIntent = new Intent(activity.context, OrdersActivity.class);
                activity.startActivity(ordersIntent);
                break;
            case 4: // my account
                Intent accountIntent = new Intent(activity.context, MyAccountActivity.class);
                activity.startActivity(accountIntent);
                break;
            case 5: // addresses
                Intent addressesIntent = new Intent(activity.context, AddressesActivity.class);
                activity.startActivity(addressesIntent);
                break;
            case 6: // favourites
                Intent intent = new Intent(activity.context, ProductsActivity.class);
                // ProductsActivity also serves the favourites list, selected by the
                // product_list_type extra "1" and given the favourites title.
                intent.putExtra("product_list_type", "1");
                intent.putExtra("title", activity.getString(R.string.title_favorite_products));
                activity.startActivity(intent);
                break;
            case 7: // messages
                Intent messageIntent = new Intent(activity.context, MessageActivity.class);
                activity.startActivity(messageIntent);
                break;
            case 8: // logout
                activity.logout();
                break;
            default:
                break;
        }

        // Runs after every case, so even logout and unknown indices close the drawer.
        activity.drawerLayout.closeDrawer(activity.drawerList);

    }
}
