/*
 * Opens StoreActivity for the seller of the product shown, passing store_name and store_id from
 * the product JSON.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.StoreActivity;

import org.json.JSONException;

class StoreClickListener
    implements View.OnClickListener
{

    final ProductDetailsFragment fragment;

    StoreClickListener(ProductDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            Intent intent = new Intent(fragment.getActivity(), StoreActivity.class);
            intent.putExtra(StoreActivity.EXTRA_STORE_NAME, fragment.product.getString("store_name"));
            intent.putExtra(StoreActivity.EXTRA_STORE_ID, fragment.product.getString("store_id"));
            fragment.startActivity(intent);
        }
        catch (JSONException e)
        {
            // If either key is missing, the trace is printed and nothing opens.
            e.printStackTrace();
        }
    }
}
