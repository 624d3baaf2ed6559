/*
 * Loads the user's addresses from the server and sets the fragment's screen state from the result.
 * onPreExecute hides the error layout and shows progress, and doInBackground posts with no
 * parameters and returns the raw response. onPostExecute then picks one of three outcomes: a
 * connection or server error with a retry button, a session failure (status 0 or -1) with a button
 * to log in again, or success. On success it updates the cart and favorite counts and stores the
 * addresses array in fragment.addresses.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class FetchAddressesTask extends AsyncTask<Void, Void, String>
{
    private Activity activity;
    final AddressesFragment fragment;

    public FetchAddressesTask(AddressesFragment fragment, Activity activity)
    {
        this.fragment = fragment;
        this.activity = activity;
    }
    protected void onPreExecute() {
        // The progress mark is set before the progress wheel shows.
        fragment.setProgress(60);
        super.onPreExecute();
        fragment.noConnectionLayout.setVisibility(View.GONE);


        fragment.showProgress(fragment.progressWheel);
    }
    protected String doInBackground(Void... params) {

        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_shipping_addresses);
        String output = "";
        try {
            HashMap<String, String> mapParams = new HashMap<String, String>();
            // An IOException is only logged, and the empty string is returned as the response.
            output = ApiClient.postWithParams(activity, url, mapParams);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }

    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }

    protected void onPostExecute(String output) {
        // Returns before touching any view if the fragment was detached while the request ran.
        if(!fragment.isAdded()){
            return;
        }
        fragment.hideProgress(fragment.progressWheel);
        Log.e("TAG", "AddressDownloadTask  onPostExecute : " + output);
        try {
            if(!AppUtils.checkResponseJson(activity, output)){
                fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                boolean networkConnected = AppUtils.isNetworkAvailable(activity);
                // The server-error text is set only when the device is online and the host
                // answers; otherwise the layout keeps its existing message.
                if (networkConnected && AppUtils.isHostReachable()) {
                    fragment.errorMessage.setText(fragment.getString(R.string.server_error));

                }
                // The retry listener keeps this task only to reach its fragment.
                fragment.tryAgainButton.setOnClickListener(new RetryFetchClickListener(this));
                return;
            }
            JSONObject json = new JSONObject(output);
            int status = json.optInt("status");
            // Status 0 or -1 shows the server's msg and turns the retry button into a login
            // button.
            if (status == 0 || status == -1) {
                fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                fragment.errorMessage.setText(json.getString("msg"));
                fragment.tryAgainButton.setText(fragment.getString(R.string.caption_take_to_login_again));
                fragment.tryAgainButton.setOnClickListener(new ExpiredSessionLoginListener(this));
                return;
            }
            // Missing counts default to 0 through optInt.
            int cartCount=json.optInt("cart_count");
            int favCount=json.optInt("fav_count");
            ((Yocart)fragment.getActivity().getApplication()).setCartCount(cartCount);
            ((Yocart)fragment.getActivity().getApplication()).setFavoriteCount(favCount);
            fragment.updateCounters();
            String addrsFromJson = json.optString("addresses");
            if (addrsFromJson == null) {
                Log.e("TAG", "------------ address null ----------");
                fragment.showEmptyState();
                return;
            }
            else {
                // Only a JSON array is stored; an object, any other value or an empty array shows
                // the empty state. Example:
                // {"status":1,"cart_count":2,"fav_count":0,"addresses":[]} sets the counts to 2
                // and 0, stores the empty array and shows the empty state.
                Object json2 = new JSONTokener(addrsFromJson).nextValue();
                if (json2 instanceof JSONObject) {
                    Log.e("TAG", " : " + addrsFromJson);
                    fragment.showEmptyState();
                } else if (json2 instanceof JSONArray) {
                    fragment.addresses = json.getJSONArray("addresses");
                    if(fragment.addresses!=null && fragment.addresses.length()==0){
                        fragment.showEmptyState();
                    }
                }else{
                    fragment.showEmptyState();
                }
            }
            // Covers the paths above that leave fragment.addresses unset.
            if (fragment.addresses == null) {
                fragment.showEmptyState();
            }

        } catch (JSONException e) {
            // A parse error also falls back to the empty state, and execution then continues to
            // showAddresses.
            fragment.showEmptyState();
            e.printStackTrace();
        }

        // Reached after success and after the empty-state fallbacks, but not after the two error
        // returns above.
        fragment.showAddresses();
    }
}
