/*
 * Uploads one file as a multipart form to the file-upload endpoint in the background and, on
 * success, records the server's returned code as the file option's value. onPreExecute shows a
 * progress dialog, doInBackground sends the token and the file, and onPostExecute dismisses the
 * dialog and parses the reply. The code is written to the fragment's file button and to
 * ProductOptionFragment's static selectedFileName, which AddToCartTask later sends.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.miletra.utils.MultipartUploader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<File, Void, String> {

    final ProductOptionFragment fragment;
    long startTime = 0;
    /**
     * Created with the activity given to the constructor and shown for the length of the upload.
     */
    private ProgressDialog progressDialog;
    private Activity activity;

    public FileUploadTask(ProductOptionFragment fragment, Activity activity) {

        this.fragment = fragment;

        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Only file[0] is sent, so execute needs at least one file. Returns the raw reply, or null if
     * building or sending the request throws IOException.
     */
    public String uploadFile(File... file) {
        String response = null;
        try {
            MultipartUploader multipart = new MultipartUploader(
                    fragment.getActivity().getString(R.string.url_api_root_new)
                            + fragment.getActivity().getString(R.string.url_file_upload), "UTF-8");
            multipart.addHeader("User-Agent", "CodeAndroid");
            multipart.addHeader("Test-Header", "Header-Value");
            // The token from AppUtils is trimmed before it is sent as the _token form field.
            multipart.addFormField("_token", AppUtils.getToken(activity).trim());
            Log.e("TAG", "doInBackground : " + file[0].toString());
            multipart.addFilePart("file", file[0]);
            response = multipart.execute();
            Log.e("uploadFile", "HTTP Response is : " + response);
        } catch (IOException ex) {
            System.err.println(ex);
        }
        return response;
    }

    /**
     * Returns without touching views if the fragment is detached. A null reply, or a reply whose
     * success field lacks the confirmation text, asks the user to try again.
     */
    public void handleUploadResult(String response) {
        if (!fragment.isAdded()) {
            return;
        } else {

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (response == null) {
                Log.d("onPostExecute", "----------response null ---------");
                fragment.showMessage("try again");
            } else {
                Log.d("res", response);

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.optString("success").contains("Your file was successfully uploaded!")) {
                        // The returned code, not the local file name, becomes both the button
                        // label and the value that AddToCartTask sends.
                        ProductOptionFragment.fileSelected = true;
                        fragment.fileButton.setText(jsonObj.optString("code"));
                        ProductOptionFragment.selectedFileName = jsonObj.optString("code");
                    } else {
                        fragment.showMessage("try again");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply is blamed on connectivity only when the network is
                    // unavailable and the host is also unreachable; otherwise the JSON error text
                    // is shown.
                    if (!AppUtils.isNetworkAvailable(fragment.getActivity())
                            && !AppUtils.isHostReachable()) {
                        fragment.showMessage("Please check your Internet Connection");
                    } else {
                        fragment.showMessage(e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public String doInBackground(File... files) {
        return uploadFile(files);
    }

    @Override
    public void onPostExecute(String response) {
        handleUploadResult(response);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }
}
