/*
 * Shows the shopping cart: it loads cart JSON through background tasks, draws addresses, totals,
 * coupon cards, fee rows and one row per product, and routes taps to address selection, coupon
 * dialogs, quantity changes and checkout. onCreateView binds every view, reuses or builds a bitmap
 * cache kept on a retained fragment, hides the root and starts a CartDownloadTask. renderCart,
 * checkout, validateStock and validateShippingOptions all read the shared cartData field, so it
 * must hold the cart JSON before any of them runs. Click listeners and tasks are built with a
 * reference to this fragment and call back into its package-private methods. onActivityResult
 * starts a fresh download after an address screen returns OK and after the checkout screen returns
 * with any result.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.AddressesActivity;
import com.miletra.activity.BuyNowActivity;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ImageLoadTask;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment {


    /**
     * Address views filled by renderCart from shipping_address_info and billing_address_info. The
     * same instances are reused on every render, so each render must reset their visibility and
     * text.
     */
    private TextView shippingName, shippingPhone, shippingAddress1, shippingAddress2, shippingAddressOther,
            billingName, billingPhone, billingAddress1, billingAddress2, billingAddressOther;
    private LinearLayout shippingAddressLayout, billingAddressLayout;
    /**
     * Set in onAttach, which Android calls before onCreateView, so it is available for inflaters,
     * intents, tasks and toasts.
     */
    Activity activity;
    ProgressWheel progressWheel;
    private LinearLayout cartLayout;
    private LinearLayout discountLayout;
    private TextView discountCaption;
    private TextView discountText;
    private TextView productsTotal;
    LinearLayout productsLayout;
    private TextView totalValue;
    Button checkoutButton;
    private Button applyCouponButton;
    private Button removeCouponButton;
    private TextView shippingCaption;
    private TextView taxCaption;
    private LinearLayout shippingLayout;
    private LinearLayout taxLayout;
    private TextView shippingText;
    private TextView taxText;
    private TextView emptyCartText;
    private CardView applyCouponCard;
    private CardView removeCouponCard;
    LinearLayout noConnectionLayout;
    Button retryButton;
    TextView errorMessage;
    RelativeLayout cartRoot;

    /**
     * One-shot flag. renderCart clears it the first time it sends a ChangeShippingMethodTask for a
     * product with no selected shipping option. For the rest of this fragment instance's life, no
     * later render and no later product in the same render sends that request again.
     */
    private boolean autoSelectShipping = true;
    /**
     * An {@link android.support.v4.util.LruCache} to cache images
     */
    private LruCache<String, Bitmap> mImageCache;
    /**
     * Filled from price_currency in renderCart and put before every discount, shipping, tax and
     * per-product charge amount. optString gives an empty string when the key is missing, so the
     * amounts then start with a bare space.
     */
    String priceCurrency = null;
    /**
     * Cart JSON read by the render, checkout and validation methods and saved as a string in
     * onSaveInstanceState; it is not assigned anywhere in this class.
     */
    JSONObject cartData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the image cache held by RetainFragment, creating it if missing.

        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        // The cache is stored back on the retained object below. A later call that gets the same
        // object therefore finds it non-null and reuses its bitmaps instead of building a new
        // cache.
        RetainFragment retainedFragment = RetainFragment.getOrCreate(
                this.getFragmentManager());
        mImageCache = retainedFragment.imageCache;
        if (mImageCache == null) {

            // Get memory class of this device.
            final int memClass = ((ActivityManager) getActivity().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = 1024 * 1024 * memClass / 8;

            mImageCache = new CartImageCache(this, cacheSize);
            retainedFragment.imageCache = mImageCache;
        }

        cartRoot = (RelativeLayout) view.findViewById(R.id.llcart);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        productsLayout = (LinearLayout) view.findViewById(R.id.cart_ll_products);
        totalValue = (TextView) view.findViewById(R.id.cart_text_total);
        checkoutButton = (Button) view.findViewById(R.id.cart_button_checkout);
        discountLayout = (LinearLayout) view.findViewById(R.id.cart_ll_discount);
        discountCaption = (TextView) view.findViewById(R.id.cart_text_discount_caption);
        discountText = (TextView) view.findViewById(R.id.cart_text_discount);
        productsTotal = (TextView) view.findViewById(R.id.cart_products_total);
        applyCouponButton = (Button) view.findViewById(R.id.cart_btn_apply_coupon);
        removeCouponButton = (Button) view.findViewById(R.id.cart_btn_remove_coupon);
        shippingLayout = (LinearLayout) view.findViewById(R.id.cart_ll_shipping);
        shippingCaption = (TextView) view.findViewById(R.id.cart_text_shipping_caption);
        shippingText = (TextView) view.findViewById(R.id.cart_text_shipping);
        taxLayout = (LinearLayout) view.findViewById(R.id.cart_ll_tax);
        taxCaption = (TextView) view.findViewById(R.id.cart_text_tax_caption);
        taxText = (TextView) view.findViewById(R.id.cart_text_tax);
        emptyCartText = (TextView) view.findViewById(R.id.tvEmptyCart);
        cartLayout = (LinearLayout) view.findViewById(R.id.cart_layout);
        applyCouponCard = (CardView) view.findViewById(R.id.cart_ll_applyCoupon);
        removeCouponCard = (CardView) view.findViewById(R.id.cart_ll_removeCoupon);
        noConnectionLayout = (LinearLayout) view.findViewById(R.id.llNoconnection);
        retryButton = (Button) view.findViewById(R.id.btnTryAgain);
        errorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);

        shippingName = (TextView) view.findViewById(R.id.address_text_name);
        shippingPhone = (TextView) view.findViewById(R.id.address_text_phone);
        shippingAddress1 = (TextView) view.findViewById(R.id.address_text_address1);
        shippingAddress2 = (TextView) view.findViewById(R.id.address_text_address2);
        shippingAddressOther = (TextView) view.findViewById(R.id.address_text_address_other);

        billingName = (TextView) view.findViewById(R.id.billing_address_text_name);
        billingPhone = (TextView) view.findViewById(R.id.billing_address_text_phone);
        billingAddress1 = (TextView) view.findViewById(R.id.billing_address_text_address1);
        billingAddress2 = (TextView) view.findViewById(R.id.billing_address_text_address2);
        billingAddressOther = (TextView) view.findViewById(R.id.billing_address_text_address_other);

        shippingAddressLayout = (LinearLayout) view.findViewById(R.id.llShippingAddress);
        billingAddressLayout = (LinearLayout) view.findViewById(R.id.llBillingAddress);

        // The root stays hidden while the first download runs; nothing in this method makes it
        // visible again.
        cartRoot.setVisibility(View.GONE);
        // Starts the first cart load, handing the task this fragment and the attached activity.
        new CartDownloadTask(this, activity).execute((Void) null);

        return view;

    }


    /**
     * Change Quantity
     */
    final void updateQuantity(String itemKey, int quantity) {
        // The quantity goes to the task as a string, so 3 becomes "3". No range check is done
        // here; callers pass the item's key and the new count.
        CartModifyQuantityTask cartModifyQuantityTask = new CartModifyQuantityTask(this, activity);
        cartModifyQuantityTask.execute(itemKey, String.valueOf(quantity));
    }

    /**
     * Renders addresses, totals and products from the cart data.
     */
    final void renderCart() {
        try {
            // Listeners are recreated on every render, each holding this fragment.
            checkoutButton.setOnClickListener(new CheckoutClickListener(this));


            // Billing address info
            JSONObject billingAddressInfo = cartData
                    .getJSONObject("billing_address_info");
            // getInt throws when the flag is missing, which aborts the render. The address shows
            // only when the flag is 1 and the name is not the text "null" in any letter case, so a
            // null name counts as no address.
            if (cartData.getInt("billing_address_exists") == 1) {
                if (!billingAddressInfo.optString("name").equalsIgnoreCase(
                        "null")) {
                    billingAddressLayout.setVisibility(View.VISIBLE);

                    billingName.setText(billingAddressInfo.optString("name"));
                    billingAddress1.setVisibility(View.VISIBLE);
                    billingAddress1.setText(billingAddressInfo
                            .optString("address1"));

                    // Reset to hidden first because renderCart can run again on the same views;
                    // without this, a second line from an earlier render would stay visible when
                    // the new address has none.
                    billingAddress2.setVisibility(View.GONE);
                    if (billingAddressInfo.optString("address2").length() > 0) {
                        billingAddress2.setVisibility(View.VISIBLE);
                        billingAddress2.setText(billingAddressInfo
                                .optString("address2"));
                    }

                    billingAddressOther.setVisibility(View.VISIBLE);
                    // Cleared before appending so repeated renders do not pile up text. City
                    // "Springfield", state "IL", zip "62701", country "US" produce "Springfield",
                    // then "IL - 62701", then "US " on three lines.
                    billingAddressOther.setText("");
                    billingAddressOther.append(billingAddressInfo
                            .optString("city") + "\n");
                    billingAddressOther.append(billingAddressInfo.optString("state")
                            + " - " + billingAddressInfo.optString("zip") + "\n");
                    billingAddressOther.append(billingAddressInfo
                            .optString("country") + " ");

                    billingPhone.setVisibility(View.VISIBLE);
                    billingPhone.setText("Phone: "
                            + billingAddressInfo.optString("phone"));

                } else {
                    // The underline covers the whole prompt. The detail layout is hidden, so only
                    // this prompt shows in the name view.
                    SpannableString spanString = new SpannableString("Select Billing Address");
                    spanString.setSpan(new UnderlineSpan(), 0, "Select Billing Address".length(), 0);

                    billingAddressLayout.setVisibility(View.GONE);
                    billingName.setText(spanString);
                }

            } else {
                SpannableString spanString = new SpannableString("Select Billing Address");
                spanString.setSpan(new UnderlineSpan(), 0, "Select Billing Address".length(), 0);

                billingAddressLayout.setVisibility(View.GONE);
                billingName.setText(spanString);

            }


            // Made clickable in every case, so both the prompt and a filled-in name can be tapped.
            billingName.setClickable(true);
            billingName.setOnClickListener(new BillingNameClickListener(this));


            billingAddressLayout.setClickable(true);
            billingAddressLayout.setOnClickListener(new BillingAddressClickListener(this));

            // Shipping address info
            JSONObject shippingAddressInfo = cartData
                    .getJSONObject("shipping_address_info");
            // Same rules as the billing block above, applied to the shipping address.
            if (cartData.getInt("shipping_address_exists") == 1) {
                if (!shippingAddressInfo.optString("name").equalsIgnoreCase(
                        "null")) {
                    shippingAddressLayout.setVisibility(View.VISIBLE);
                    shippingName.setText(shippingAddressInfo.optString("name"));
                    shippingAddress1.setVisibility(View.VISIBLE);
                    shippingAddress1.setText(shippingAddressInfo
                            .optString("address1"));

                    shippingAddress2.setVisibility(View.GONE);
                    if (shippingAddressInfo.optString("address2").length() > 0) {
                        shippingAddress2.setVisibility(View.VISIBLE);
                        shippingAddress2.setText(shippingAddressInfo
                                .optString("address2"));
                    }

                    shippingAddressOther.setVisibility(View.VISIBLE);
                    shippingAddressOther.setText("");
                    shippingAddressOther.append(shippingAddressInfo
                            .optString("city") + "\n");
                    shippingAddressOther.append(shippingAddressInfo.optString("state")
                            + " - " + shippingAddressInfo.optString("zip") + "\n");
                    shippingAddressOther.append(shippingAddressInfo
                            .optString("country") + " ");

                    shippingPhone.setVisibility(View.VISIBLE);
                    shippingPhone.setText("Phone: "
                            + shippingAddressInfo.optString("phone"));

                } else {
                    SpannableString spanString = new SpannableString("Select Shipping Address");
                    spanString.setSpan(new UnderlineSpan(), 0, "Select Shipping Address".length(), 0);

                    shippingAddressLayout.setVisibility(View.GONE);
                    shippingName.setText(spanString);
                }

            } else {
                SpannableString spanString = new SpannableString("Select Shipping Address");
                spanString.setSpan(new UnderlineSpan(), 0, "Select Shipping Address".length(), 0);

                shippingAddressLayout.setVisibility(View.GONE);
                shippingName.setText(spanString);

            }


            shippingName.setClickable(true);
            shippingName.setOnClickListener(new ShippingNameClickListener(this));


            shippingAddressLayout.setClickable(true);
            shippingAddressLayout.setOnClickListener(new ShippingAddressClickListener(this));

            // Totals are shown as the server's strings without any formatting. A missing key
            // throws here and stops the render before the coupon and fee rows.
            priceCurrency = cartData.optString("price_currency");
            productsTotal.setText(cartData.getString("products_total"));
            totalValue.setText(cartData.getString("total_value"));


            // The coupon entry card needs both flags to be 1, and getInt throws when either is
            // missing. discount_coupon_set below uses optInt instead, so a missing value there
            // counts as 0 and hides the remove card.
            if (cartData.getInt("can_apply_coupon") == 1 && cartData.getInt("shipping_addresses_set") == 1) {
                applyCouponCard.setVisibility(View.VISIBLE);
                applyCouponButton.setOnClickListener(new CouponClickListener(this));
            } else {
                applyCouponCard.setVisibility(View.GONE);
            }

            if (cartData.optInt("discount_coupon_set") == 1) {
                removeCouponCard.setVisibility(View.VISIBLE);
                removeCouponButton.setOnClickListener(new RemoveCouponClickListener(this));
            } else {
                removeCouponCard.setVisibility(View.GONE);
            }


            // A fee row needs its show flag and a positive amount. optDouble gives NaN for a
            // missing or non-numeric value, and NaN > 0 is false, so the row hides. The shown text
            // uses the raw string: discount "50" with currency "USD" reads "- USD 50".
            if (cartData.optInt("show_discount") == 1 && cartData.optDouble("discount") > 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                discountText.setText("- " + priceCurrency + " " + cartData.getString("discount"));
                discountCaption.setText(cartData.getString("discount_caption"));
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            // Same rule as the discount row, with a "+ " prefix; the tax row below works the same
            // way.
            if (cartData.optInt("show_shipping") == 1 && cartData.optDouble("shipping") > 0) {
                shippingLayout.setVisibility(View.VISIBLE);
                shippingText.setText("+ " + priceCurrency + " " + cartData.getString("shipping"));
                shippingCaption.setText(cartData.getString("shipping_caption"));
            } else {
                shippingLayout.setVisibility(View.GONE);
            }

            if (cartData.optInt("show_tax") == 1 && cartData.optDouble("tax") > 0) {
                taxLayout.setVisibility(View.VISIBLE);
                taxText.setText("+ " + priceCurrency + " " + cartData.getString("tax"));
                taxCaption.setText(cartData.getString("tax_caption"));
            } else {
                taxLayout.setVisibility(View.GONE);
            }

            // Old product rows are removed so that a re-render does not duplicate them.
            productsLayout.removeAllViews();
            JSONObject productList = cartData.optJSONObject("products");

            // An empty products object hides the checkout button and cart layout and shows the
            // empty-cart text. The other branch does not switch these views back.
            if (productList.length() == 0) {
                checkoutButton.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
            } else {
                Iterator<?> productListEntries = productList.keys();
                // The count is used only to decide where dividers go. Rows follow the JSONObject's
                // key iteration order.
                int numberOfProducts = productList.length();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int i = 0;
                View view;

                while (productListEntries.hasNext()) {
                    String key = (String) productListEntries.next();
                    // Each product gets a freshly inflated row, so its views start from the
                    // layout's defaults.
                    view = inflater.inflate(R.layout.layout_cart_product, null);

                    ImageView productImageView = (ImageView) view.findViewById(R.id.item_product_image);
                    TextView productNameView = (TextView) view.findViewById(R.id.item_product_name);
                    TextView tvOutOfStock = (TextView) view.findViewById(R.id.tvStockStar);
                    TextView productStoreNameView = (TextView) view.findViewById(R.id.item_product_store);
                    TextView productQuantityView = (TextView) view.findViewById(R.id.item_qty);
                    TextView productAttributesView = (TextView) view.findViewById(R.id.item_attributes);
                    TextView productTotalView = (TextView) view.findViewById(R.id.item_total);
                    TextView tvNoProdMessage = (TextView) view.findViewById(R.id.tvProductNotAvalable);
                    TextView tvNoProdQtyMessage = (TextView) view.findViewById(R.id.tvProductQtyNotAvalable);

                    View vDividerMessage = view.findViewById(R.id.vDividerMessage);


                    /*shippingOptions*/
                    TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
                    TextView tvCountry = (TextView) view.findViewById(R.id.tvCountry);
                    TextView tvCharges = (TextView) view.findViewById(R.id.tvCharges);
                    TextView tvAdditionalCharges = (TextView) view.findViewById(R.id.tvAdditionalCharges);
                    TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);
                    /*shippingOptions*/

                    ImageButton removeButton = (ImageButton) view.findViewById(R.id.btn_remove_from_cart);
                    ImageButton increaseButton = (ImageButton) view.findViewById(R.id.btn_increase_qty);
                    ImageButton decreaseButton = (ImageButton) view.findViewById(R.id.btn_decrease_qty);

                    LinearLayout llDuration = (LinearLayout) view.findViewById(R.id.llShippingDuration);
                    LinearLayout llCountry = (LinearLayout) view.findViewById(R.id.llShippingCountry);
                    LinearLayout llCharges = (LinearLayout) view.findViewById(R.id.llShippingCharges);
                    LinearLayout llAdditionalCharges = (LinearLayout) view.findViewById(R.id.llShippingAdditionalCharges);
                    LinearLayout llCompany = (LinearLayout) view.findViewById(R.id.llShippingCompany);

                    LinearLayout llDurationLabel = (LinearLayout) view.findViewById(R.id.llShippingDurationLabel);
                    LinearLayout llCountryLabel = (LinearLayout) view.findViewById(R.id.llShippingCountryLabel);
                    LinearLayout llChargesLabel = (LinearLayout) view.findViewById(R.id.llShippingChargesLabel);
                    LinearLayout llAdditionalChargesLabel = (LinearLayout) view.findViewById(R.id.llShippingAdditionalChargesLabel);
                    LinearLayout llCompanyLabel = (LinearLayout) view.findViewById(R.id.llShippingCompanyLabel);

                    LinearLayout llShippingMethodsRoot = (LinearLayout) view.findViewById(R.id.llrootShippingMethods);

                    View shippingBtnLine = view.findViewById(R.id.shippingBtnLine);

                    Button btnChangeShippingMethod = (Button) view.findViewById(R.id.btn_change_shipping_method);

                    // A JSONException here skips the rest of this row's setup, but the partly
                    // filled row is still added below.
                    try {
                        JSONObject product = productList.getJSONObject(key);
                        JSONObject shippingOptions;
                        productNameView.setText(product.getString("product_name"));
                        productStoreNameView.setText(product.getString("store_name"));
                        productQuantityView.setText(product.getString("qty"));
                        // extra_html is parsed as HTML, so its markup styles the attributes text.
                        productAttributesView.setText(Html.fromHtml(product.getString("extra_html")));
                        productTotalView.setText(product.getString("product_total"));

                        String imageUrl = product.getString("product_image");
                        // Bitmaps are cached by image URL. On a miss the view is cleared and an
                        // ImageLoadTask receives both the view and the cache.
                        Bitmap imageBitmap = mImageCache.get(imageUrl);
                        if (imageBitmap != null) {
                            productImageView.setImageBitmap(imageBitmap);
                        } else {
                            productImageView.setImageDrawable(null);
                            ImageLoadTask imageLoadTask = new ImageLoadTask(productImageView, mImageCache);
                            imageLoadTask.execute(imageUrl);
                        }

                        String productName = product.getString("product_name");
                        String itemKey = product.getString("key");
                        // The listeners capture the key and the integer qty_number as they are at
                        // render time, while the label shows the separate qty string. A re-render
                        // builds new listeners with the new values.
                        int qty = product.getInt("qty_number");

                        removeButton.setOnClickListener(new CartItemClickListener(this, itemKey));

                        increaseButton.setOnClickListener(new QuantityIncreaseListener(this, itemKey, qty));

                        decreaseButton.setOnClickListener(new QuantityDecreaseListener(this, qty, itemKey));


                        // Stock views change only when a stock key is present; without it they
                        // keep the layout's defaults. optBoolean accepts true or the string "true"
                        // and treats anything else as false.
                        if (product.has("stock")) {
                            boolean inStock = product.optBoolean("stock");
                            if (inStock) {
                                tvOutOfStock.setVisibility(View.GONE);
                                tvNoProdQtyMessage.setVisibility(View.GONE);

                            } else {
                                tvOutOfStock.setVisibility(View.VISIBLE);
                                tvNoProdQtyMessage.setVisibility(View.VISIBLE);
                                tvNoProdQtyMessage.setText(Html.fromHtml(product.optString("stock_msg")));

                            }

                            // The divider between the two messages shows only when the item is out
                            // of stock and the shipping message is also shown.
                            if (!product.optBoolean("stock") && product.optInt("display_shipping_option_message") == 1) {
                                vDividerMessage.setVisibility(View.VISIBLE);
                            } else {
                                vDividerMessage.setVisibility(View.GONE);
                            }

                        }

                        if (product.optInt("display_shipping_option_message") == 1) {
                            tvNoProdMessage.setVisibility(View.VISIBLE);
                            tvNoProdMessage.setText(product.optString("shipping_options_message"));
                        } else {
                            tvNoProdMessage.setVisibility(View.GONE);
                        }

                        // shipping option details
                        shippingOptions = product.optJSONObject("shipping_options");
                        // No object (none sent, or an empty array) means no options.
                        if (shippingOptions == null) shippingOptions = new JSONObject();
                        // With one option or none there is nothing to switch to, so the change
                        // button and its line hide. A single option still has its details drawn
                        // below.
                        if (shippingOptions.length() <= 1) {
                            shippingBtnLine.setVisibility(View.GONE);
                            btnChangeShippingMethod.setVisibility(View.GONE);
                        }

                        // The options object travels to the click listener as the button's tag.
                        btnChangeShippingMethod.setTag(shippingOptions);
                        btnChangeShippingMethod.setOnClickListener(new ShippingMethodClickListener(this, itemKey, productName));

                        Log.d("TAG", "shippingOptions length: " + shippingOptions.length());
                        // No options at all hides the whole shipping-details block for this
                        // product.
                        if (shippingOptions.length() == 0) {
                            llShippingMethodsRoot.setVisibility(View.GONE);
                        } else {
                            String firstShipId = null;
                            JSONObject defaultShipMethod;
                            // The first key in iteration order is the default option.
                            Iterator<?> shipIds = shippingOptions.keys();
                            if (shipIds.hasNext()) {
                                firstShipId = (String) shipIds.next();
                            }

                            // No option selected yet: use the first one and select it once on the server
                            if (product.optInt("selected_shipping_option") == 0) {
                                defaultShipMethod = shippingOptions.getJSONObject(firstShipId);

                                String shipId = defaultShipMethod.getString("pship_id");

                                // Only the first product that needs a default triggers the server
                                // request while this fragment lives. Later products with no
                                // selection show their first option without sending anything.
                                if (autoSelectShipping) {
                                    autoSelectShipping = false;
                                    ChangeShippingMethodTask changeShippingMethodTask = new ChangeShippingMethodTask(this, getActivity());
                                    changeShippingMethodTask.execute(itemKey, shipId);
                                }


                            } else {
                                defaultShipMethod = shippingOptions.getJSONObject(product.getString("selected_shipping_option"));
                            }

                            // optInt gives 0 for a missing or null flag; the string check below
                            // hides the duration when the value reads "null".
                            int sduration_is_deleted = defaultShipMethod.optInt("sduration_is_deleted");
                            String sduration_is_deletedString = defaultShipMethod.optString("sduration_is_deleted");

                            // A flag of 1 hides the duration. A JSON null reads as 0 from optInt
                            // but "null" from optString, so it also hides it. A missing flag gives
                            // 0 and "", so the duration shows if its label is not empty.
                            if (sduration_is_deleted != 1 && !sduration_is_deletedString.contains("null")) {
                                String sduration_label = defaultShipMethod.optString("sduration_label");
                                if (sduration_label.length() > 0) {
                                    llDuration.setVisibility(View.VISIBLE);
                                    llDurationLabel.setVisibility(View.VISIBLE);
                                    tvDuration.setText(sduration_label);
                                } else {
                                    llDuration.setVisibility(View.GONE);
                                    llDurationLabel.setVisibility(View.GONE);
                                }
                            } else {
                                llDuration.setVisibility(View.GONE);
                                llDurationLabel.setVisibility(View.GONE);
                            }

                            // As with the duration and company flags, a missing or non-numeric
                            // value counts as 0 (not deleted).
                            int countryIsDeleted = defaultShipMethod.optInt("country_delete");
                            String countryIsDeletedString = defaultShipMethod.optString("country_delete");

                            if (countryIsDeleted != 1 && !countryIsDeletedString.contains("null")) {
                                String country = defaultShipMethod.optString("country_name");
                                if (country.length() > 0) {
                                    llCountry.setVisibility(View.VISIBLE);
                                    llCountryLabel.setVisibility(View.VISIBLE);
                                    tvCountry.setText(country);
                                } else {
                                    llCountry.setVisibility(View.GONE);
                                    llCountryLabel.setVisibility(View.GONE);
                                }
                            } else {
                                llCountry.setVisibility(View.GONE);
                                llCountryLabel.setVisibility(View.GONE);
                            }


                            // Charges show only when prod_ship_free is 1; getInt throws when it is
                            // missing. Within that case each amount shows only when it parses
                            // above 0, NaN included as hidden, and the text uses the raw string.
                            if (defaultShipMethod.getInt("prod_ship_free") == 1) {
                                Double charges = defaultShipMethod.optDouble("pship_charges");
                                if (charges > 0) {
                                    llChargesLabel.setVisibility(View.VISIBLE);
                                    llCharges.setVisibility(View.VISIBLE);
                                    tvCharges.setText(priceCurrency + " " + defaultShipMethod.getString("pship_charges"));
                                } else {
                                    llChargesLabel.setVisibility(View.GONE);
                                    llCharges.setVisibility(View.GONE);
                                }


                                Double addOnCharges = defaultShipMethod.optDouble("pship_additional_charges");
                                if (addOnCharges > 0) {
                                    llAdditionalChargesLabel.setVisibility(View.VISIBLE);
                                    llAdditionalCharges.setVisibility(View.VISIBLE);
                                    tvAdditionalCharges.setText(priceCurrency + " " + defaultShipMethod.getString("pship_additional_charges"));
                                } else {
                                    llAdditionalChargesLabel.setVisibility(View.GONE);
                                    llAdditionalCharges.setVisibility(View.GONE);
                                }
                            } else {
                                llChargesLabel.setVisibility(View.GONE);
                                llCharges.setVisibility(View.GONE);
                                llAdditionalChargesLabel.setVisibility(View.GONE);
                                llAdditionalCharges.setVisibility(View.GONE);
                            }

                            int company_is_deleted = defaultShipMethod.optInt("scompany_is_deleted");
                            String company_is_deletedString = defaultShipMethod.optString("scompany_is_deleted");

                            if (company_is_deleted != 1 && !company_is_deletedString.contains("null")) {
                                String company = defaultShipMethod.optString("scompany_name");
                                if (company.length() > 0) {
                                    llCompany.setVisibility(View.VISIBLE);
                                    llCompanyLabel.setVisibility(View.VISIBLE);
                                    tvCompany.setText(company);
                                } else {
                                    llCompany.setVisibility(View.GONE);
                                    llCompanyLabel.setVisibility(View.GONE);
                                }
                            } else {
                                llCompany.setVisibility(View.GONE);
                                llCompanyLabel.setVisibility(View.GONE);
                            }


                        }

                        // shipping option details ends


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Rows are added even after a JSONException. A divider follows every row but
                    // the last: with 3 products, lines go after i = 0 and i = 1.
                    productsLayout.addView(view);
                    Log.e("TAG", "----------pos-------- : " + i);
                    if (i != numberOfProducts - 1) {
                        View vLine = new View(activity);
                        // The height is 8 raw pixels, not density-scaled.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                8);
                        vLine.setLayoutParams(layoutParams);
                        vLine.setBackgroundColor(getResources().getColor(R.color.common_border_color));
                        productsLayout.addView(vLine);
                    }
                    i++;

                }
                productsLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The fields start at 0 and null. If reading the JSON fails, those defaults remain and the
     * first check treats them as a missing shipping address. Shipping is checked before billing,
     * so only one toast and one address screen appear per tap. Only with both addresses present
     * does it open BuyNowActivity with request code 3, whose return always reloads the cart. Stock
     * and shipping-option checks are not made here.
     */
    final void checkout() {

        JSONObject billingAddressInfo = null;
        JSONObject shippingAddressInfo = null;
        int shipingAddressExist = 0;
        int billingAddressExist = 0;

        try {
            // Billing Info
            billingAddressInfo = cartData
                    .getJSONObject("billing_address_info");


            // Shipping address info

            shippingAddressInfo = cartData
                    .getJSONObject("shipping_address_info");
            shipingAddressExist = cartData.getInt("shipping_address_exists");
            billingAddressExist = cartData.getInt("billing_address_exists");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A name that is empty or the text "null" counts as no address, matching the rule
        // renderCart uses to show the address.
        if (shipingAddressExist == 0 || shippingAddressInfo == null || shippingAddressInfo.optString("name").equalsIgnoreCase("null")
                || shippingAddressInfo.optString("name").length() == 0) {

            AppUtils.showToast(activity, "Add Shipping Address");

            openShippingAddresses();

        } else if (billingAddressExist == 0 || billingAddressInfo == null || billingAddressInfo.optString("name").equalsIgnoreCase("null")
                || billingAddressInfo.optString("name").length() == 0) {

            AppUtils.showToast(activity, "Add Billing Address");

            openBillingAddresses();

        } else {
            Intent buyNowActivity = new Intent(getActivity(), BuyNowActivity.class);
            buyNowActivity.putExtra(BuyNowActivity.CHECKOUT_EXTRA, true);
            startActivityForResult(buyNowActivity, 3);
        }
    }

    /**
     * Start {@link AddressesActivity} to select shipping address
     */
    final void openShippingAddresses() {
        // Both address screens use request code 1, so onActivityResult cannot tell them apart and
        // reloads the cart on OK either way. The shipping extra is the string "1", while the
        // billing extra is a boolean.
        Intent intent = new Intent(activity, AddressesActivity.class);
        intent.putExtra("select_address", "1");
        startActivityForResult(intent, 1);
    }


    /**
     * Start {@link AddressesActivity} to select billing address
     */
    final void openBillingAddresses() {
        Intent intent = new Intent(activity, AddressesActivity.class);
        intent.putExtra("select_address_billing", true);
        startActivityForResult(intent, 1);
    }


    /**
     * Displays coupon entry dialog box
     */
    final void showApplyCouponDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Apply Voucher");

        LayoutInflater li = LayoutInflater.from(getActivity());
        View inflatedView = li.inflate(R.layout.layout_forgot_password, null);
        final EditText editText = (EditText) inflatedView.findViewById(R.id.editTextDialogUserInput);
        editText.setHint("Coupon");


        alert.setView(inflatedView);

        alert.setPositiveButton("Ok", null);
        alert.setNegativeButton("Cancel", null);

        final AlertDialog dialog = alert.create();
        dialog.show();
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new CouponApplyClickListener(this, editText, dialog));
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));

    }


    /**
     * Displays removal confirmation dialog
     */
    final void showRemoveCouponDialog() {
        // Not cancelable, so Back or a tap outside will not close it. Only OK reaches
        // CouponRemoveConfirmListener; Cancel just dismisses.
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle("Message").setMessage("Are you sure to remove this?");
        adb.setCancelable(false);

        adb.setPositiveButton("Ok", new CouponRemoveConfirmListener(this));

        adb.setNegativeButton("Cancel", null);

        final AlertDialog dialog = adb.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));

    }

    @Override
    public void showProgress(ProgressWheel progressWheel) {
        // A null wheel is ignored.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Displays cart item removal confirmation dialog
     */
    public void removeItemConfirm(String itemKey) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Message").setMessage("Are you sure to remove this?");
        alert.setCancelable(false);

        alert.setPositiveButton("Ok", new RemoveItemConfirmListener(this, itemKey));

        alert.setNegativeButton("Cancel", null);

        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));

    }


    /**
     * Returns true when a problem is found, the opposite sense of validateStock. It stops at the
     * first product whose display_shipping_option_message is 1 and shows that product's message.
     * For products A (flag 0) and B (flag 1) it toasts B's message and returns true.
     */
    public boolean validateShippingOptions() {
        JSONObject productList = cartData.optJSONObject("products");

        try {
            Iterator<?> keys = productList.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject product = productList.getJSONObject(key); // this is main product details
                if (product.optInt("display_shipping_option_message") == 1) {
                    AppUtils.showToast(getActivity(), product.optString("shipping_options_message"));
                    return true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void hideProgress(ProgressWheel progressWheel) {
        // A null wheel is ignored.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }


    /**
     * Returns false at the first product whose stock is not true and toasts its message. A missing
     * stock key counts as out of stock here, while renderCart leaves the stock views alone in that
     * case. Concatenating with "" turns the parsed HTML into plain text, dropping styling.
     */
    public boolean validateStock() {
        JSONObject productList = cartData.optJSONObject("products");

        try {

            Iterator<?> keys = productList.keys();

            while (keys.hasNext()) {

                String key = (String) keys.next();
                JSONObject product = productList
                        .getJSONObject(key); // this is main product details

                // A parse failure part way through leaves the method returning true, even if
                // products after the failing one were never checked.
                if (!product.optBoolean("stock")) {
                    AppUtils.showToast(getActivity(), ""
                            + Html.fromHtml(product.optString("stock_msg")));
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Codes 1 and 2 reload the cart only on RESULT_OK. Code 3, from the checkout screen,
        // reloads for any result. Other codes go to the superclass.
        if (requestCode == 1) {


            if (resultCode == Activity.RESULT_OK) {


                try {

                    new CartDownloadTask(this, activity).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (requestCode == 2) {


            if (resultCode == Activity.RESULT_OK) {


                try {

                    new CartDownloadTask(this, activity).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (requestCode == 3) {

            CartDownloadTask cartDownloadTask = new CartDownloadTask(this, activity);
            cartDownloadTask.execute();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved only once a cart has been set. onCreateView does not read this key; it starts a
        // fresh download every time.
        if (cartData != null) {
            savedInstanceState.putString("cartJsonString", cartData.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
