/*
 * Opens the zoomable image screen with the product's images, which are captured when the listener
 * is built, and with the name shown on the product page.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ImageZoomActiivty;

import org.json.JSONArray;

/**
 * Opens the product's images in the zoomable gallery.
 */
class ZoomClickListener implements View.OnClickListener {

    final ProductDetailsFragment fragment;
    final JSONArray images;

    ZoomClickListener(ProductDetailsFragment fragment, JSONArray images) {
        this.fragment = fragment;
        this.images = images;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ImageZoomActiivty.class);
        // The array is sent as its JSON text, because an Intent extra cannot carry a JSONArray;
        // the name is read from nameView at click time.
        intent.putExtra("images", images.toString());
        intent.putExtra("name", fragment.nameView.getText().toString());
        fragment.startActivity(intent);
    }
}
