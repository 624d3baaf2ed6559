/*
 * Handles a tap on a product's favorite icon in a home section row. After network and login
 * checks, it posts the product id and the wanted favorite value to the favorite endpoint. The
 * request runs through a task bound to the fragment that matches the adapter's screen mode.
 */
package com.miletra.adapter;

import android.app.Activity;
import android.view.View;

import com.miletra.R;
import com.miletra.fragment.AddFavoriteTask;
import com.miletra.fragment.CategoriesFragment;
import com.miletra.fragment.FavoriteTask;
import com.miletra.fragment.MainGridFragment;
import com.miletra.utils.AppUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteClickListener implements View.OnClickListener {
    final HomeSectionAdapter adapter;
    final JSONObject product;
    /**
     * Value to send: 1 to mark as favorite or 0 to clear. The row picks it from the product's
     * current state.
     */
    final int favoriteState;

    FavoriteClickListener(HomeSectionAdapter adapter, JSONObject product, int favoriteState) {
        this.adapter = adapter;
        this.product = product;
        this.favoriteState = favoriteState;
    }

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     */
    @Override
    public void onClick(View v) {
        // With no connection it returns without sending; any message to the user comes from
        // AppUtils.
        if (!AppUtils.checkNetworkConnection((Activity) adapter.context)) {
            return;
        }

        if (!AppUtils.isLoggedIn(adapter.context)) {
            AppUtils.showToast(adapter.context, "You must login first");
            return;
        }

        try {
            String url = adapter.context.getString(R.string.url_api_root_new) +
                    adapter.context.getString(R.string.url_favorite_product);

            HashMap<String, String> params = new HashMap<>();
            // A missing product_id throws here, before any task starts, so nothing is sent.
            params.put("product_id", String.valueOf(product.getInt("product_id")));
            params.put("favorite", String.valueOf(favoriteState));

            // Screen mode 1, the adapter built in MainActivity, reports to the main grid fragment;
            // any other mode reports to the categories fragment. requireNonNull throws if that
            // fragment has no current instance.
            if (1 == adapter.screenMode) {
                new AddFavoriteTask(
                        Objects.requireNonNull(MainGridFragment.getInstance()),
                        (Activity) adapter.context,
                        params,
                        favoriteState,
                        product
                )
                        .execute(url);
            } else {
                new FavoriteTask(
                        Objects.requireNonNull(CategoriesFragment.getInstance()),
                        (Activity) adapter.context,
                        params,
                        favoriteState,
                        product
                )
                        .execute(url);
            }
        } catch (JSONException e) {
        }
    }
}
