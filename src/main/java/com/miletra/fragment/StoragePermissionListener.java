/*
 * Positive-button handler of the storage rationale dialog. It asks again for both storage
 * permissions under code 105, which MyAccountFragment.onRequestPermissionsResult answers.
 */
package com.miletra.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionListener implements DialogInterface.OnClickListener {

    final MyAccountFragment fragment;

    StoragePermissionListener(MyAccountFragment myAccountFragment) {
        this.fragment = myAccountFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ActivityCompat.requestPermissions(
                fragment.getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                105);
    }

}
