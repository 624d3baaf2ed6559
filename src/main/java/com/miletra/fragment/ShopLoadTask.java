/*
 * Loads one store's details for StoreFragment and switches its screen between progress, content
 * and an error panel. onPreExecute hides the error panel and the content and shows progress, and
 * the request then runs in the background. deliverShop either shows the error panel with a retry
 * or login action, or handles a success. On success it stores the cart and favorite counts in the
 * application object, copies the store fields into the fragment's shop and calls bindShopDetails.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ShopLoadTask extends AsyncTask<String, Void, String> {
    final StoreFragment fragment;
    private Activity activity;

    public ShopLoadTask(StoreFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * params[0] is the shop id, added as the last path segment, and the POST carries no
     * parameters. An IOException leaves the empty response.
     */
    protected String requestShop(String... params) {
        String response = "";
        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_shop_details) + "/" + params[0];

        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            response = ApiClient.postWithParams(activity, url, paramsMap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void deliverShop(String response) {
        if (fragment.isAdded()) {

            //stop progress
            fragment.hideProgress(fragment.progressWheel);
            fragment.rootLayout.setVisibility(View.VISIBLE);

            try {
                // A response that fails the check gets the retry action. The server-error text
                // replaces the panel's message only when the network and the host are both
                // reachable; otherwise the panel keeps whatever message it already shows.
                if (!AppUtils.checkResponseJson(activity, response)) {
                    fragment.rootLayout.setVisibility(View.GONE);
                    fragment.noConnectionLayout.setVisibility(View.VISIBLE);

                    if (AppUtils.isNetworkAvailable(activity) && AppUtils.isHostReachable()) {
                        fragment.errorMessageView.setText(fragment.getString(R.string.server_error));
                    }
                    fragment.tryAgainButton.setOnClickListener(new ShopRetryClickListener(this));
                    return;
                }
                JSONObject jResponse = new JSONObject(response);
                // optInt gives 0 for a missing status, so a response without one also takes this
                // login path. The server's msg is shown and the button is relabeled.
                if (jResponse.optInt("status") == 0 || jResponse.optInt("status") == -1) {
                    fragment.rootLayout.setVisibility(View.GONE);
                    fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                    fragment.errorMessageView.setText(jResponse.getString("msg"));
                    fragment.tryAgainButton.setText(fragment.getString(R.string.caption_take_to_login_again));
                    fragment.tryAgainButton.setOnClickListener(new ShopLoginRedirectListener(this));
                    return;
                }
                ((Yocart) fragment.getActivity().getApplication()).setCartCount(jResponse.optInt("cart_count"));
                ((Yocart) fragment.getActivity().getApplication()).setFavoriteCount(jResponse.optInt("fav_count"));
                fragment.updateCounters();

                JSONObject shopObject = jResponse.getJSONObject("data");
                if (shopObject == null) {
                    AppUtils.showToast(activity, "Could not Get Shop.");
                } else {
                    // Each field uses getString, so a missing key throws and skips
                    // bindShopDetails. The fields set before it stay in the shared shop object.
                    fragment.shop.setId(shopObject.getString("id"));
                    fragment.shop.setName(shopObject.getString("name"));
                    fragment.shop.setDescription(shopObject.getString("description"));
                    fragment.shop.setCity(shopObject.getString("city"));
                    fragment.shop.setState(shopObject.getString("state"));
                    fragment.shop.setCountry(shopObject.getString("country"));
                    fragment.shop.setLogo(shopObject.getString("logo"));

                    fragment.shop.setBanner(shopObject.getString("banner"));
                    fragment.shop.setProductsCount(shopObject.getString("products_count"));
                    fragment.shop.setReviewsCount(shopObject.getString("reviews_count"));
                    fragment.shop.setRating(shopObject.getString("rating"));
                    fragment.shop.setOwnerName(shopObject.getString("shop_owner"));
                    fragment.shop.setOwnerUsername(shopObject.getString("shop_owner_username"));
                    fragment.shop.setOwnerImage(shopObject.getString("shop_owner_image"));
                    fragment.shop.setOwnerState(shopObject.getString("shop_owner_state_name"));
                    fragment.shop.setOwnerCountry(shopObject.getString("shop_owner_country_name"));
                    fragment.shop.setShopDate(shopObject.getString("shop_date"));
                    fragment.shop.setFavorite(shopObject.getString("favorite"));
                    fragment.shop.setPolicyUrl(shopObject.getString("policy_url"));
                }
                // bindShopDetails reads only the fragment's shop object, so every field it needs
                // must be set above first.
                fragment.bindShopDetails();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestShop(params);
    }

    @Override
    protected void onCancelled() {
        //stop progress
        fragment.hideProgress(fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverShop(result);
    }

    @Override
    protected void onPreExecute() {
        //start progress
        fragment.noConnectionLayout.setVisibility(View.GONE);
        fragment.showProgress(fragment.progressWheel);
        fragment.rootLayout.setVisibility(View.GONE);
    }
}
