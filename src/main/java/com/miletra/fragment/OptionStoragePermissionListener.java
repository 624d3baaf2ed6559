/*
 * When the dialog button this listener is attached to is pressed, asks for read and write external
 * storage permission with request code 105. The result comes back to the activity's permission
 * callback under that code.
 */
package com.miletra.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class OptionStoragePermissionListener implements DialogInterface.OnClickListener {
    final ProductOptionFragment fragment;

    OptionStoragePermissionListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ActivityCompat
                .requestPermissions(fragment.getActivity(),
                        new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        105);
    }
}
