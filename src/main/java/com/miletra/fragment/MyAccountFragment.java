/*
 * Shows the signed-in user's profile and picture and drives picture changes. onCreateView reuses
 * or builds a byte-sized bitmap cache kept in RetainFragment, shows any cached picture at once,
 * and then starts ProfileImageTask and UserProfileTask. The listeners and tasks in this package
 * read and write its package-private fields directly. A picture change runs through a permission
 * check, an option dialog, the camera or gallery, a crop and then an upload. Request codes link
 * each step: 101 camera, 102 gallery, 104 crop, 103 profile edit and 105 permissions, handled by
 * onActivityResult and onRequestPermissionsResult.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.model.UserProfile;
import com.miletra.crop.CropBuilder;
import com.miletra.utils.AppUtils;
import com.miletra.utils.FilePathUtils;
import com.miletra.utils.StorageHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAccountFragment extends BaseFragment {

    private Activity activity;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout cityLayout;
    private LinearLayout countryLayout;
    private LinearLayout stateLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView cityText;
    /**
     * Package-private so that ProfileImageTask can set the downloaded bitmap on it.
     */
    CircleImageView userImage;
    private TextView stateText;
    private TextView countryText;
    private LinearLayout changePasswordLayout;
    private LinearLayout changePictureLayout;
    private LinearLayout editProfileLayout;
    ProgressWheel progressWheel;
    /**
     * Keyed by image URL and shared across view recreations through RetainFragment.
     */
    LruCache<String, Bitmap> imageCache;
    String tag = "MyAccountFragment";
    UserProfile profile = new UserProfile();
    /**
     * Taken from the profile's "user_image" value; a value of 1 adds "Remove Image" to the picture
     * dialog.
     */
    int userImageFlag = 0;
    /**
     * The raw profile response, stored before parsing and handed to the profile editor.
     */
    String profileJson = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account,
                container, false);

        // find the retained fragment on activity restarts
        RetainFragment dataFragment = RetainFragment.getOrCreate(getFragmentManager());

        imageCache = dataFragment.imageCache;
        // The cache is built only when the retained fragment has none, so bitmaps already
        // downloaded are reused.
        if (imageCache == null) {
            // create the cache
            final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

            final int memClass = activityManager.getMemoryClass();


            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = 1024 * 1024 * memClass / 8;

            imageCache = new ImageCache(this, cacheSize);

            // keep the cache in the retained fragment
            dataFragment.imageCache = imageCache;
        }

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);

        userImage = (CircleImageView) view.findViewById(R.id.ivUserImage);

        nameLayout = (LinearLayout) view.findViewById(R.id.llName);
        phoneLayout = (LinearLayout) view.findViewById(R.id.llPhone);
        cityLayout = (LinearLayout) view.findViewById(R.id.llCity);
        stateLayout = (LinearLayout) view.findViewById(R.id.llState);
        countryLayout = (LinearLayout) view.findViewById(R.id.llCountry);

        nameText = (TextView) view.findViewById(R.id.tvName);
        phoneText = (TextView) view.findViewById(R.id.tvPhone);
        cityText = (TextView) view.findViewById(R.id.tvCity);
        stateText = (TextView) view.findViewById(R.id.tvState);
        countryText = (TextView) view.findViewById(R.id.tvCountry);

        changePasswordLayout = (LinearLayout) view.findViewById(R.id.llChangePassword);
        changePictureLayout = (LinearLayout) view.findViewById(R.id.llChangePicture);
        editProfileLayout = (LinearLayout) view.findViewById(R.id.llEditProfile);

        setProgress(80);
        // The key is the image URL last saved by AppUtils.setImage, so a cached picture appears
        // before any download finishes.
        Bitmap bm = imageCache.get(AppUtils.getImage(getActivity()));
        if (bm != null)
            userImage.setImageBitmap(bm);
        // The picture is fetched from the saved URL now, and again from the fresh profile URL once
        // UserProfileTask completes.
        new ProfileImageTask(this, getActivity()).execute(AppUtils.getImage(getActivity()));
        new UserProfileTask(this, getActivity()).execute();

        changePasswordLayout.setOnClickListener(new ChangePasswordClickListener(this));
        changePictureLayout.setOnClickListener(new ChangePictureClickListener(this));
        editProfileLayout.setOnClickListener(new EditProfileClickListener(this));

        return view;
    }

    /**
     * Called by the click listener when both permissions are already granted, and after a granted
     * code 105 request.
     */
    final void showPictureOptions() {
        if(userImageFlag == 1){
            showPictureChoices(true);
        } else {
            showPictureChoices(false);
        }
    }

    /**
     * Set by PictureOptionListener before the camera is launched; the camera writes its photo
     * there, and code 101 crops it.
     */
    File cameraFile = null;
    /**
     * Starts the crop activity, reading inFile and given outFile as its output, with the result
     * returning under request code 104.
     */
    private void cropImage(File inFile, File outFile) {

        Uri outputUri = Uri.fromFile(outFile);

        Uri inputUri = Uri.fromFile(inFile);

        CropBuilder builder = new CropBuilder(200, 200, inputUri);
        builder.setToolbarColor(0xFF03A9F4);
        builder.setOutput(outputUri);

        startActivityForResult(builder.getIntent(getActivity()), 104);
    }


    /**
     * PictureOptionListener matches these labels by their text, so any change to a label here must
     * be made there too.
     */
    private void showPictureChoices(boolean otherOptions) {
        if(otherOptions) {
            final CharSequence[] items = {"Take Image", "Choose from Gallery",
                    "Remove Image", "Cancel"};
            showOptionsDialog(items);
        } else{
            final CharSequence[] items = {"Take Image", "Choose from Gallery",
                    "Cancel"};
            showOptionsDialog(items);
        }

    }

    private void showOptionsDialog(final CharSequence[] options){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Change Image");

        // The listener receives the same array so it can map the tapped index back to its label.
        builder.setItems(options, new PictureOptionListener(this, options));
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Both crop launches use this same output, temp2.jpg in the storage directory, and that is
        // the file code 104 uploads.
        String storageDir = getStorageDir();
        File outFile = new File(storageDir + "/temp2.jpg");

        // Results other than RESULT_OK, such as a cancelled camera, gallery or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 101) {

                // A null cameraFile means no camera target is known, so no crop is started.
                if(cameraFile == null ){
                    AppUtils.showToast(getActivity(), "Please select another file from sdcard");
                } else cropImage(cameraFile, outFile);

            } else if (requestCode == 102) {

                Uri selectedImageUri = data.getData();
                String pickedImagePath = FilePathUtils.getPath(getActivity(), selectedImageUri);

                Log.d(tag, "picturePath : " + pickedImagePath);

                // A null path from FilePathUtils shows a toast instead of cropping.
                if(pickedImagePath == null){
                    AppUtils.showToast(getActivity(), "Please select another file from sdcard");
                } else cropImage(new File(pickedImagePath), outFile);

            }else if (requestCode == 104) {

                // The camera's temp.jpg is no longer needed once the crop has produced temp2.jpg.
                if(cameraFile != null)
                if (cameraFile.exists()){
                    cameraFile.delete();
                }

                File finalFile = outFile.getAbsoluteFile();

                Log.d(tag, "onActivityResult : " + finalFile);

                if(finalFile == null)
                    AppUtils.showToast(getActivity(), "Please select another file from sdcard");
                else {
                    new UpdateProfilePictureTask(this, getActivity()).execute(finalFile);
                }
            } else if(requestCode == 103) {
                // Code 103 returns from the profile editor; the profile is fetched again so the
                // edits show.
                new UserProfileTask(this, getActivity()).execute();
            }
        }
    }

    /**
     * Shown when the system says a rationale is due. Tapping outside does not close it, and Ok
     * asks for the permissions again through StoragePermissionListener.
     */
    final void showStoragePermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Message").
                setMessage("External Storage access is required to select or take image");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new StoragePermissionListener(this));
        builder.setNegativeButton("Cancel", null);

        AlertDialog alert = builder.create();
        alert.show();
        // The buttons are looked up after show(), because AlertDialog creates them only when it is
        // shown.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));

    }

    /**
     * Uses the external directory when StorageHelper returns a non-empty one, otherwise the
     * internal one. The camera and crop temp files are placed there.
     */
    final String getStorageDir() {

        StorageHelper storageHelper = new StorageHelper(getActivity());
        String storage = storageHelper.getInternalDir();
        String externalStorage = storageHelper.getExternalDir();

        if (externalStorage != null && externalStorage.length() > 0) {

            storage = externalStorage;
        }
        return storage;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 105:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The first grant result belongs to READ_EXTERNAL_STORAGE, which is listed
                    // first in both permission requests.
                    showPictureOptions();

                } else {

                    AppUtils.showToast(getActivity(), "Denied permission request");
                }
                return;
        }
    }

    /**
     * Each row is shown only when its value is non-null, non-empty and does not contain the text
     * "null". For example, a city of "null" hides the city row, while "Pune" shows it.
     */
    final void updateProfileViews(){

        if(profile.getName() != null && profile.getName().length() > 0 && !profile.getName().contains("null")){
            nameLayout.setVisibility(View.VISIBLE);
            nameText.setText(profile.getName());
        } else{
            nameLayout.setVisibility(View.GONE);
        }

        if(profile.getPhone() != null && profile.getPhone().length() > 0 && !profile.getPhone().contains("null")){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(profile.getPhone());
        } else{
            phoneLayout.setVisibility(View.GONE);
        }

        if(profile.getState() != null && profile.getState().length() > 0 && !profile.getState().contains("null")){
            stateLayout.setVisibility(View.VISIBLE);
            stateText.setText(profile.getState());
        } else{
            stateLayout.setVisibility(View.GONE);
        }

        if(profile.getCity() != null && profile.getCity().length() > 0 && !profile.getCity().contains("null")){
            cityLayout.setVisibility(View.VISIBLE);
            cityText.setText(profile.getCity());
        } else{
            cityLayout.setVisibility(View.GONE);
        }

        if(profile.getCountry() != null && profile.getCountry().length() > 0 && !profile.getCountry().contains("null")){
            countryLayout.setVisibility(View.VISIBLE);
            countryText.setText(profile.getCountry());
        } else{
            countryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A blocking download that ProfileImageTask calls from its background thread. It returns null
     * on an IOException or when the stream cannot be decoded as an image.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL url2 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)url2.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
