/*
 * Decides what a click on the file button does, based on the read and write storage permissions.
 * If both are granted, it opens the picker. If neither needs a rationale, which the platform also
 * reports on the first request and after "don't ask again", it requests both with code 105.
 * Otherwise it shows the explanation dialog. The result of the request arrives in
 * onRequestPermissionsResult under code 105.
 */
package com.miletra.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

class StoragePermissionClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;

    StoragePermissionClickListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ActivityCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            fragment.openFilePicker();

        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(fragment.getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
        } else {
            fragment.showStoragePermissionDialog();
            Log.d(ProductOptionFragment.TAG, "---------shouldShowRequestPermissionRationale--------");
        }
    }
}
