package com.miletra.fragment;

import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Flips the favorite state on the server. Nothing happens without a network connection, and the
 * user is only asked to log in.
 */
class FavoriteClickListener
    implements android.view.View.OnClickListener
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
                    // This is the value to send: 1 adds the favorite, 0 removes it. A missing or
                    // "null" favorite counts as not yet a favorite.
                    int i = 1;
                    if (!fragment.product.isNull("favorite"))
                    {
                        boolean flag1 = fragment.product.getString("favorite").contains("null");
                        if (!flag1)
                        {
                            if (fragment.product.getInt("favorite") != 0)
                            {
                                i = 0;
                            }
                        }
                    }
                    String s = (new StringBuilder()).append(fragment.getString(R.string.url_api_root_new)).append(fragment.getString(R.string.url_favorite_product)).toString();
                    HashMap hashmap = new HashMap();
                    // Fails with JSONException when product has no integer product_id, so no
                    // request is sent.
                    hashmap.put("product_id", (new Integer(fragment.product.getInt("product_id"))).toString());
                    hashmap.put("favorite", (new Integer(i)).toString());
                    Log.d("TAG", (new StringBuilder()).append("add to fav url : ").append(s).toString());
                    (new ProductDetailsFavoriteTask(fragment, fragment.activity, hashmap, i)).execute(new String[] {
                        s
                    });
                }
                catch (JSONException jsonexception)
                {
                    Log.e("TAG", (new StringBuilder()).append("JSONException").append(jsonexception.toString()).toString());
                }
                return;
            }
        }
    }
}
