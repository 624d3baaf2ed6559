/*
 * Collects the target size and input picture in the constructor, and the output and toolbar colour
 * through chained setters. getIntent then packs them into an explicit intent for CropActivity
 * under the keys that activity reads.
 */
package com.miletra.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent of the crop screen: crop the input picture to the asked size and write it to
 * the output.
 */
public class CropBuilder {
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
    private final int width;
    private final int height;
    private final Uri input;
    private Uri output;
    /**
     * Stays 0 unless setToolbarColor is called, and 0 is still sent, which replaces the crop
     * screen's own fallback colour.
     */
    private int toolbarColor;

    public CropBuilder(int width, int height, Uri input) {
        this.width = width;
        this.height = height;
        this.input = input;
    }

    public CropBuilder setToolbarColor(int color) {
        toolbarColor = color;
        return this;
    }

    /**
     * Must be set before getIntent, since the crop screen writes its result to this Uri's path.
     */
    public CropBuilder setOutput(Uri output) {
        this.output = output;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, CropActivity.class).setData(input)
                .putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height)
                .putExtra(EXTRA_OUTPUT, output).putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor);
    }
}
