/*
 * Decides what a tap on the change-picture row does from the two storage permissions. With both
 * granted it shows the picture options. Otherwise it either explains why access is needed or asks
 * for both under request code 105, which MyAccountFragment.onRequestPermissionsResult answers.
 */
package com.miletra.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

class ChangePictureClickListener implements View.OnClickListener {

    final MyAccountFragment fragment;

    ChangePictureClickListener(MyAccountFragment myAccountFragment) {
        this.fragment = myAccountFragment;
    }

    @Override
    public void onClick(View view) {

        // Both read and write must be granted; if only one is granted, control falls through to
        // the rationale or request branch.
        if(ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){

            fragment.showPictureOptions();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Accepting this dialog requests the same two permissions under the same code 105,
            // through StoragePermissionListener.
            fragment.showStoragePermissionDialog();
            Log.d(fragment.tag,
                    "---------shouldShowRequestPermissionRationale--------");
        } else {

            // The code 105 must match the case in MyAccountFragment.onRequestPermissionsResult, or
            // the answer is ignored.
            ActivityCompat.requestPermissions(fragment.getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    105);

        }
    }

}
