/*
 * Shows a zoomable, scrollable image gallery with thumbnails. It is built from a JSON array of
 * image URL strings in the "images" extra and titled from the "name" extra. Each URL becomes a
 * gallery item loaded through a URL-based loader, and the finished list is handed to the gallery
 * view once the layout is set.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.scrollgallery.GalleryMedia;
import com.miletra.scrollgallery.ScrollGalleryView;
import com.miletra.utils.UrlGalleryImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ImageZoomActiivty extends AppCompatActivity {

    private ScrollGalleryView galleryView;
    private Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Back only finishes the activity and does not call super.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        List<GalleryMedia> images = new ArrayList<>();
         try {
             // Parse and cast errors are swallowed. Items added before the failing element stay,
             // so a bad third entry leaves two images, and a missing or malformed extra leaves
             // none.
             final JSONArray jarr = new JSONArray(getIntent().getStringExtra("images"));
             for (int i = 0; i < jarr.length(); i++) {
                 // Each element is cast to String, so a non-string entry ends the loop through the
                 // catch.
                 images.add(GalleryMedia.fromLoader(new UrlGalleryImageLoader((String) jarr.get(i))));

             }
         }catch(final Exception e){}

        setTitle(getIntent().getStringExtra("name"));
        galleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);
        // The thumbnail size, zoom and fragment manager are set in the chain before the images are
        // added.
        galleryView.setThumbnailSize(150)
                .setZoomEnabled(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(images);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            val = true;
        }else{
            val =  super.onOptionsItemSelected(item);
        }
        return val;
    }
}
