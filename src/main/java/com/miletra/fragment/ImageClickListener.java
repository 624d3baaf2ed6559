/*
 * Swaps the large product image to the thumbnail that was clicked.
 */
package com.miletra.fragment;

import android.view.View;

import com.miletra.utils.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;

class ImageClickListener
    implements View.OnClickListener
{

    final ProductDetailsFragment fragment;
    final JSONArray images;

    ImageClickListener(ProductDetailsFragment fragment, JSONArray images)
    {
        this.fragment = fragment;
        this.images = images;
    }

    @Override
    public void onClick(View view)
    {
        // The thumbnail's view id is its index in images, as set in populateDetails. ImageLoadTask
        // loads that URL into the switcher through the shared cache.
        int i = view.getId();
        try
        {
            new ImageLoadTask(fragment.imageSwitcher, fragment.imageCache).execute(String.valueOf(images.get(i)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
