package com.miletra.scrollgallery;

import android.widget.ImageView;

/**
 * One picture of the gallery, drawn by its loader.
 */
public class GalleryMedia {
    /**
     * The only state; the gallery calls it once for each thumbnail and once for each page.
     */
    private final Loader loader;

    /**
     * Draws a picture into the view it is given.
     */
    public interface Loader {
        void loadInto(ImageView view);
    }

    private GalleryMedia(Loader loader) {
        this.loader = loader;
    }

    public static GalleryMedia fromLoader(Loader loader) {
        return new GalleryMedia(loader);
    }

    /**
     * Package-private, so only the gallery reads the loader.
     */
    Loader getLoader() {
        return loader;
    }
}
