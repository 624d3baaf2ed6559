/*
 * Toggles the product's favorite flag on the server. With a network connection and a login, it
 * sends the product id and the opposite of the current favorite value to the favorite endpoint
 * through ProductDetailsFavoriteTask. Without a network connection the click does nothing, and
 * without a login it only shows a toast.
 */
package com.miletra.fragment;

import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;

class FavoriteClickListener
    implements View.OnClickListener
{

    final ProductDetailsFragment fragment;

    FavoriteClickListener(ProductDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        boolean isNetworkAvailable = AppUtils.checkNetworkConnection(fragment.activity);
        if (isNetworkAvailable)
        {
            boolean isLoggedIn = AppUtils.isLoggedIn(fragment.activity);
            if (!isLoggedIn)
            {
                AppUtils.showToast(fragment.activity, "You must login first");
            } else
            {
                try
                {
                    // The value sent defaults to 1. It becomes 0 only when favorite is present,
                    // does not contain "null" and is nonzero. So favorite 1 sends 0, and favorite
                    // null or 0 sends 1.
                    int favorite = 1;
                    if (!fragment.product.isNull("favorite"))
                    {
                        if (!fragment.product.getString("favorite").contains("null"))
                        {
                            if (fragment.product.getInt("favorite") != 0)
                            {
                                favorite = 0;
                            }
                        }
                    }
                    // The endpoint is the API root resource followed by the favorite path
                    // resource.
                    String url = fragment.getString(R.string.url_api_root_new) + fragment.getString(R.string.url_favorite_product);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_id", String.valueOf(fragment.product.getInt("product_id")));
                    params.put("favorite", String.valueOf(favorite));
                    Log.d("TAG", "add to fav url : " + url);
                    new ProductDetailsFavoriteTask(fragment, fragment.activity, params, favorite).execute(url);
                }
                catch (JSONException e)
                {
                    // A missing or non-numeric product_id is only logged, and no request is sent.
                    Log.e("TAG", "JSONException" + e.toString());
                }
            }
        }
    }
}
