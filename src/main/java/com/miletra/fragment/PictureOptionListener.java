/*
 * Acts on the chosen item of the change-picture dialog by matching its label text. The choices are
 * a camera capture into temp.jpg under code 101, a gallery pick under code 102, a dismissal, or a
 * removal run through UpdateProfilePictureTask.
 */
package com.miletra.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

class PictureOptionListener implements DialogInterface.OnClickListener {

    final MyAccountFragment fragment;
    final CharSequence[] options;

    PictureOptionListener(MyAccountFragment myAccountFragment, CharSequence[] options) {
        this.fragment = myAccountFragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        // These labels must equal the ones built in MyAccountFragment.showPictureChoices; an
        // unmatched label does nothing.
        if (options[item].equals("Take Image")) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is kept on the fragment so that onActivityResult can crop it when code 101
            // returns.
            fragment.cameraFile = new File(fragment.getStorageDir()+"/temp.jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.cameraFile));
            fragment.startActivityForResult(takePictureIntent, 101);

        } else if (options[item].equals("Choose from Gallery")) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fragment.startActivityForResult(intent, 102);

        } else if (options[item].equals("Cancel")) {
            dialog.dismiss();
        } else if (options[item].equals("Remove Image")) {
            // Removal runs with no file, unlike the upload that follows a crop.
            new UpdateProfilePictureTask(fragment, fragment.getActivity(), true).execute();
            dialog.dismiss();
        }
    }

}
