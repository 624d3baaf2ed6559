/*
 * Uploads a new profile picture, or asks the server to remove the current one, as a multipart POST
 * carrying the user's token. The user sees a "Loading" dialog while it runs. The JSON reply is
 * handled on the main thread. On success it stores the returned image URL, refreshes
 * MyAccountFragment's picture and flag, and deletes the local file. Any failure, including a null
 * result from an IOException, ends in an alert dialog.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.miletra.utils.MultipartUploader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfilePictureTask extends AsyncTask<File, String, String> {

	/**
	 * Chosen by the three-argument constructor. When true, no file is sent and "type=remove" is
	 * posted instead.
	 */
	private boolean removeImage = false;

	private Activity activity;

	private ProgressDialog progressDialog;

    /**
     * Set in upload from files[0] and read in handleResponse to delete the local copy after a
     * successful upload.
     */
    private File imageFile;

    final MyAccountFragment fragment;



    public UpdateProfilePictureTask(MyAccountFragment fragment, Activity activity) {
	    this.fragment = fragment;
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity);
	}

	public UpdateProfilePictureTask(MyAccountFragment fragment, Activity activity, boolean remove) {
        this.fragment = fragment;
		this.activity = activity;
		this.removeImage = remove;
		this.progressDialog = new ProgressDialog(activity);
	}

	@Override
	public String doInBackground(File... files) {
		return upload(files);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Loading");
		progressDialog.show();
	}

	@Override
	public void onPostExecute(String result) {
		handleResponse(result);
	}

	/**
	 * Returns the raw server reply, or null if building or sending the request throws IOException.
	 * In remove mode the files argument is not read.
	 */
	public String upload(File... files) {
		String result = null;
		try {
			MultipartUploader multipart = new MultipartUploader(fragment.getActivity().getString(R.string.url_api_root_new)
					+ fragment.getActivity().getString(
							R.string.url_update_user_picture), "UTF-8");
			multipart.addHeader("User-Agent", "yokart");
			multipart.addHeader("Test-Header", "Header-Value");
			// The user's token is trimmed and sent as the _token form field with every request, in
			// both modes.
			multipart.addFormField("_token", AppUtils.getToken(activity).trim());
			if (!removeImage) {
                imageFile = files[0];
                Log.e(fragment.tag, "doInBackground : " + imageFile.toString());
				multipart.addFilePart("user_profile_image", files[0]);

			} else {
				multipart.addFormField("type", "remove");
			}
			result = multipart.execute();
		} catch (IOException ex) {
			Log.e(fragment.tag, "UpdateProfilePicTask: " + ex.toString());
		}

		return result;

	}

	public void showNetworkError() {
		// The connection message appears only when the network is unavailable and the host is
		// unreachable; every other failure shows the server_error string.
		if (!AppUtils.isNetworkAvailable(fragment.getActivity()) && !AppUtils.isHostReachable()) {
			showMessage("Please check your Internet Connection");
		} else {
			showMessage(fragment.getString(R.string.server_error));
		}
	}

	public void handleResponse(String response) {
        Log.e(fragment.tag, "onPostExecute : "+response);
        // If the fragment is detached, the method returns before dismissing the dialog or touching
        // any view.
        if(!fragment.isAdded()) {
            return;
        }
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (response == null) {
			showNetworkError();
		} else {
			Log.d("res", response);
			try {
				JSONObject object = new JSONObject(response);
				// A missing "status" counts as false and shows the network or server error.
				if (object.optBoolean("status")) {
					AppUtils.showToast(fragment.getActivity(),
							"Your Profile Image Updated");
					// The new URL is stored first, so getImage below reads it back both for the
					// cache lookup and for ProfileImageTask.
					AppUtils.setImage(fragment.getActivity(),
							object.getString("user_image_url"));
					Bitmap bitmap = fragment.imageCache.get(AppUtils
							.getImage(fragment.getActivity()));
					// A cached bitmap for the new URL is shown at once, and ProfileImageTask still
					// runs.
					if (bitmap != null)
						fragment.userImage.setImageBitmap(bitmap);
					new ProfileImageTask(fragment, fragment.getActivity())
							.execute(AppUtils.getImage(fragment.getActivity()));

                    // userImageFlag is set to 0 after a removal and to 1 after an upload.
                    if (removeImage) {
                        fragment.userImageFlag = 0;
                    } else {
                        fragment.userImageFlag = 1;
                    }

                    //delete image from storage if exist
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }
				} else {
					showNetworkError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showNetworkError();
			}
		}

	}

	/**
	 * Shows a cancelable dialog titled "Message" whose "Ok" button simply closes it.
	 */
	public void showMessage(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				fragment.getActivity());
		alertDialogBuilder.setTitle("Message");
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(
                "Ok",  null);
		alertDialogBuilder.show();

	}
}
