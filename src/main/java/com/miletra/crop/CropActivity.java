/*
 * Decodes the file at the intent's data path and shows it. On Crop, it cuts the largest centred
 * square, scales it to the requested width and height, and saves it as JPEG at quality 90 to the
 * output Uri's path. The result code tells the caller whether a file was written. A picture that
 * failed to decode cancels as soon as Crop is pressed.
 */
package com.miletra.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.miletra.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture and, on "Crop", writes its centred square, scaled to the asked size, to the
 * output file.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // CropBuilder always puts this extra, so the fallback colour applies only to intents built
        // without it.
        toolbar.setBackgroundColor(getIntent().getIntExtra(CropBuilder.EXTRA_TOOLBAR_COLOR, 0xFF03A9F4));
        setSupportActionBar(toolbar);
        source = BitmapFactory.decodeFile(getIntent().getData().getPath());
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
        findViewById(R.id.btnCrop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // For example, a 400x300 picture gives side 300 and offsets (50, 0), so the square covers
        // columns 50 to 349 and every row.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Missing size extras default to the side, which leaves the square unscaled; the requested
        // size need not be square.
        Bitmap scaled = Bitmap.createScaledBitmap(square, getIntent().getIntExtra(CropBuilder.EXTRA_WIDTH, side),
                getIntent().getIntExtra(CropBuilder.EXTRA_HEIGHT, side), true);
        // Only the Uri's path is used below, so the output must name a local file.
        Uri output = getIntent().getParcelableExtra(CropBuilder.EXTRA_OUTPUT);
        try {
            FileOutputStream out = new FileOutputStream(output.getPath());
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            // Any write failure reports cancel, so the caller should not read the output file.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
