package com.miletra.fragment;

import android.view.View;
import android.widget.ImageView;

import com.miletra.utils.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the tapped thumbnail in the main image switcher.
 */
class ImageClickListener
    implements android.view.View.OnClickListener
{

    final ProductDetailsFragment fragment;
    final JSONArray images;

    ImageClickListener(ProductDetailsFragment fragment, JSONArray jsonarray)
    {
        this.fragment = fragment;
        images = jsonarray;
    }

    @Override
    public void onClick(View view)
    {
        // The id is the image's index, set in populateDetails; a view with any other id misses the
        // array.
        int i = ((ImageView)view).getId();
        try
        {
            (new ImageLoadTask(fragment.imageSwitcher, fragment.imageCache)).execute(new String[] {
                String.valueOf(images.get(i))
            });
            return;
        }
        catch (JSONException jsonexception)
        {
            // An index out of range raises JSONException and is only logged.
            jsonexception.printStackTrace();
        }
    }
}
