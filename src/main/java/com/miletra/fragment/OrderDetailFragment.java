/*
 * Shows one order or one child order as a card: header, status badge, shipping and billing blocks,
 * price summary and one inflated row per product. onCreateView binds all views and takes the image
 * cache from RetainFragment. It then starts either ChildOrderDetailsTask or OrderDetailsTask,
 * depending on whether a child order id was passed. That task stores the parsed order in the
 * package-visible field order and calls populateViews. populateViews therefore depends on
 * onCreateView having bound every view first.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.OrderDetailActivity;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment {

    private Activity activity;
    private String orderId;
    private String childOrderId;
    /**
     * Package-visible so the detail tasks can hide the card while loading and show it again
     * afterwards.
     */
    CardView rootCard;
    /**
     * Set by the detail tasks just before they call populateViews; until then it is null.
     */
    JSONObject order;
    /**
     * Shared through RetainFragment, so bitmaps fetched by an earlier instance are reused.
     */
    private LruCache<String, Bitmap> imageCache;
    ProgressWheel progressWheel;
    private TextView idText;
    private TextView dateText;
    private TextView statusText;
    private TextView shippingAddress;
    private TextView shippingContact;
    private TextView billingAddress;
    private TextView billingContact;
    private TextView customerName;
    private TextView customerPhone;
    private TextView cartTotal;
    private TextView taxText;
    private TextView shippingText;
    private TextView discountText;
    private TextView totalText;

    private TextView couponLabel;
    private LinearLayout vatLayout;
    private LinearLayout shippingLayout;
    private LinearLayout couponLayout;
    private LinearLayout productsLayout,priceLayout;
    private View taxPriceLine;

    /**
     * Fills every view from order, top to bottom. Any exception, such as a missing key read with
     * getString or getLong, is caught at the end and logged. That stops the fill part way, and
     * views already set keep their new values.
     */
    public void populateViews() {
        try {
            idText.setText("#" + order.optString("invoice_number"));
            customerName.setText(order.optString("customer_name"));
            customerPhone.setText(order.optString("customer_phone"));
            dateText.setText(AppUtils.formatDateTime(order.getLong("date_timestamp")));
            // A child order shows its order_status, while a whole order shows its payment_status.
            // In both cases the badge colour comes from the first word found in the text, checked
            // in this order: Confirmed, Pending, Refunded, Completed. Pending is red, Refunded is
            // gray, and everything else, including unknown text, is green.
            if (childOrderId != null) {
                statusText.setText(order.optString("order_status"));
                // Matching uses contains, so a status such as "Payment Pending" still gets the red
                // badge.
                if (order.getString("order_status")
                        .contains("Confirmed")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                } else if (order.getString("order_status")
                        .contains("Pending")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_red_bg);
                } else if (order.getString("order_status")
                        .contains("Refunded")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_gray_bg);
                } else if (order.getString("order_status")
                        .contains("Completed")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                } else {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                }
            } else {
                statusText.setText(order.optString("payment_status"));
                if (order.getString("payment_status")
                        .contains("Confirmed")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                } else if (order.getString("payment_status")
                        .contains("Pending")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_red_bg);
                } else if (order.getString("payment_status")
                        .contains("Refunded")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_gray_bg);
                } else if (order.getString("payment_status")
                        .contains("Completed")) {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                } else {
                    statusText
                            .setBackgroundResource(R.drawable.payment_status_green_bg);
                }
            }

            // Name and phone are shown on two lines. optString yields "" for a missing key, so a
            // missing phone leaves only the name and a line break.
            String shipName = order
                    .optString("shipping_name") + "\n";
            String shipphone = order.optString("shipping_phone");
            shippingContact
                    .setText(shipName + shipphone);
            // Builds "line1\n[line2\n]state, country\nPin- postcode". For example, an order with
            // no second line and postcode 400001 gives "12 Main Rd\nKerala, India\nPin- 400001".
            StringBuilder s = new StringBuilder();
            s.append(order
                    .optString("shipping_address_1") + "\n");
            // The second address line gets its own row only when it is non-empty, so no blank line
            // appears.
            if (order.optString("shipping_address_2")
                    .length() > 0) {
                s.append(order
                        .optString("shipping_address_2")
                        + "\n");
            }
            s.append(order
                    .optString("shipping_state") + ", ")
                    .append(order
                            .optString("shipping_country")
                            + "\n");
            s.append("Pin- "
            + order
            .optString("shipping_postcode"));
            shippingAddress.setText(s.toString());

            String billName = order
                    .optString("billing_name") + "\n";
            String billPhone = order
                    .optString("billing_phone");
            billingContact.setText(billName
                    + billPhone);
            // Same layout as the shipping block, built from the billing_* keys.
            StringBuilder b = new StringBuilder();
            b.append(order
                    .optString("billing_address_1") + "\n");
            if (order.optString("billing_address_2")
                    .length() > 0) {
                b.append(order
                        .optString("billing_address_2")
                        + "\n");
            }
            b.append(order.optString("billing_state") + ", ")
                    .append(order
                            .optString("billing_country")
                            + "\n");
            b.append(
                    "Pin- "
                            + order.optString("billing_postcode"));
            billingAddress.setText(b);

            priceLayout.setVisibility(View.VISIBLE);
            taxPriceLine.setVisibility(View.VISIBLE);
            cartTotal.setText(order
                    .optString("price_currency")
                    + " "
                    + order.optString("cart_total"));

            // optDouble returns NaN for a missing or non-numeric value. NaN > 0 is false, so the
            // tax row is hidden both when tax is absent and when it is zero.
            if (Double.valueOf(order
                    .optDouble("tax")) > 0) {
                vatLayout.setVisibility(View.VISIBLE);
                taxText.setText("+ "
                        + order
                        .optString("price_currency")
                        + " "
                        + order
                        .optString("tax"));

            } else {
                vatLayout
                        .setVisibility(View.GONE);
            }
            // check for shipping && set components view
            if (Double.valueOf(order
                    .optDouble("shipping")) > 0) {
                shippingLayout
                        .setVisibility(View.VISIBLE);
                shippingText
                        .setText("+ "
                                + order
                                .optString("price_currency")
                                + " "
                                + order
                                .optString("shipping"));
            } else {
                shippingLayout
                        .setVisibility(View.GONE);
            }
            // check for discount && set components view
            if (Double.valueOf(order
                    .optDouble("discount_total")) > 0) {
                couponLayout
                        .setVisibility(View.VISIBLE);
                // The discount is prefixed with "- " to show a deduction, while tax and shipping
                // above use "+ ".
                discountText.setText("- "
                        + order
                        .optString("price_currency")
                        + " "
                        + order
                        .optString("discount_total"));
                // optString turns a JSON null into the text "null", so that text is treated like
                // an empty coupon. For example, coupon "SAVE10" gives "Coupon (SAVE10)", while
                // null or "" gives just "Coupon".
                if (order.optString("coupon")!= null && !order.optString("coupon").contains("null") &&
                        order.optString("coupon").length()!=0) {
                    couponLabel
                            .setText("Coupon ("
                                    + order.optString("coupon")
                                    + ")");
                } else {
                    couponLabel
                            .setText("Coupon");
                }
            } else {
                couponLayout
                        .setVisibility(View.GONE);
            }
            // The grand total is net_paid exactly as the server sent it; it is not computed from
            // the rows above.
            totalText.setText(order
                    .optString("price_currency")
                    + " "
                    + order.optString("net_paid"));

            // optJSONArray returns null when order_products is absent. ordersProducts.length()
            // then throws, and the outer catch only logs it.
            JSONArray ordersProducts = order
                    .optJSONArray("order_products");
            LayoutInflater li = (LayoutInflater) getActivity()
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Rows from an earlier fill are removed first, so calling populateViews again does not
            // duplicate products.
            productsLayout.removeAllViews();
            int count = ordersProducts.length();
            for (int i = 0; i < count; i++) {
                // Each product row is a fresh layout_order_product view, inflated without a parent
                // and attached below with addView.
                View productView = li
                        .inflate(
                                R.layout.layout_order_product,
                                null);
                JSONObject product = ordersProducts
                        .getJSONObject(i);
                TextView productName = (TextView) productView
                        .findViewById(R.id.item_product_name);
                TextView shopName = (TextView) productView
                        .findViewById(R.id.item_product_store);
                TextView productPrice = (TextView) productView
                        .findViewById(R.id.item_product_price);

                TextView productBuyingPriceTxt = (TextView) productView
                        .findViewById(R.id.item_product_buying_price);
                TextView productCustomizationPriceTxt = (TextView) productView
                        .findViewById(R.id.item_product_customization_price);
                TextView productShippingPriceTxt = (TextView) productView
                        .findViewById(R.id.item_product_shipping_price);
                TextView productTaxPriceTxt = (TextView) productView
                        .findViewById(R.id.item_product_tax_price);
                TextView productShippingMethodTxt = (TextView) productView
                        .findViewById(R.id.item_product_shipping_method);

                TextView productExtra = (TextView) productView
                        .findViewById(R.id.tvExtra);

                TextView productQuantity = (TextView) productView
                        .findViewById(R.id.item_qty);

                TextView productTotal = (TextView) productView
                        .findViewById(R.id.item_total_price);

                 LinearLayout llCustomizationPrice=(LinearLayout) productView
                        .findViewById(R.id.llCustomizationPrice);

                LinearLayout llShipping=(LinearLayout) productView
                        .findViewById(R.id.llShipping);

                LinearLayout llTax=(LinearLayout) productView
                        .findViewById(R.id.llTax);
                LinearLayout llShippingMethod=(LinearLayout) productView
                        .findViewById(R.id.llShippingMethod);
                ImageView productImage = (ImageView) productView
                        .findViewById(R.id.item_product_image);

                // qty, product_name, shop_name and product_price are read with getString, so a
                // product missing any of them ends the whole fill at that row.
                productQuantity.setText(product
                        .getString("qty"));
                productName.setText(product
                        .getString("product_name"));
                shopName.setText(product
                        .getString("shop_name"));
                productPrice.setText(product
                        .get("price_currency")
                        + " "
                        + product.getString("product_price"));
                // total = customer_buying_price * qty
                int quantity=product.optInt("qty");
                // Line total = customer_buying_price × qty. For example, 12.5 × 3 gives 37.5,
                // shown after price_currency. The total is computed on the device and concatenated
                // as a double, so whole amounts appear as, for example, "40.0".
                double customer_buying_price=product.optDouble("customer_buying_price");
                double total=customer_buying_price*quantity;
                productTotal.setText(product
                                .get("price_currency") + " "
                        + total);
                 // set buying price and customization charge
                productBuyingPriceTxt.setText(product
                                .get("price_currency")
                        + " "
                        + product.getString("customer_buying_price"));
                // The optional charge, shipping and tax rows each appear only when their value
                // parses to a number above zero, the same NaN rule as the order-level rows.
                if(Double.valueOf(product.optDouble("customer_buying_customization_charge"))>0){
                    llCustomizationPrice.setVisibility(View.VISIBLE);
                    productCustomizationPriceTxt.setText(product
                                    .get("price_currency")
                            + " "
                            + product.optString("customer_buying_customization_charge"));
                }else {
                    llCustomizationPrice.setVisibility(View.GONE);
                }

                if(Double.valueOf(product.optDouble("shipping"))>0){
                    llShipping.setVisibility(View.VISIBLE);
                    productShippingPriceTxt.setText(product
                                    .get("price_currency")
                            + " "
                            + product.optString("shipping"));
                }else {
                    llShipping.setVisibility(View.GONE);
                }
                if(Double.valueOf(product.optDouble("tax"))>0){
                    llTax.setVisibility(View.VISIBLE);
                    productTaxPriceTxt.setText(product
                                    .get("price_currency")
                            + " "
                            + product.optString("tax"));
                }else {
                    llTax.setVisibility(View.GONE);
                }

                // A missing shipping_method yields "" from optString, which hides its row.
                String shippingMethod = product.optString("shipping_method");
                if(shippingMethod.length()>0){
                    llShippingMethod.setVisibility(View.VISIBLE);
                    productShippingMethodTxt.setText(shippingMethod);
                }else {
                    llShippingMethod.setVisibility(View.GONE);
                }
                String imageUrl = product
                        .getString("product_image");
                // A cached bitmap is shown at once. On a miss the image is cleared and an
                // ImageLoadTask is started with the same cache, so it has somewhere to store what
                // it fetches for later rows and later fills.
                Bitmap bitmap = imageCache
                        .get(imageUrl);
                if (bitmap != null) {
                    productImage
                            .setImageBitmap(bitmap);
                } else {
                    productImage
                            .setImageDrawable(null);
                    new ImageLoadTask(
                            productImage, imageCache)
                            .execute(product
                                    .getString("product_image"));
                }

                // product_extra_html is read with getString, so a row without it throws. A present
                // but empty value hides the extra line; otherwise the text is rendered from HTML.
                if (product
                        .getString("product_extra_html")
                        .length() > 0) {
                    productExtra.setVisibility(View.VISIBLE);
                    productExtra
                            .setText(Html
                                    .fromHtml(product
                                            .getString("product_extra_html")));
                } else {
                    productExtra
                            .setVisibility(View.GONE);
                }
                productsLayout.addView(productView);
                // A one-dp divider goes after every row except the last. For example, with count
                // 3, dividers follow rows 0 and 1.
                if (i != count - 1) {
                    // The divider is built from the activity stored in onAttach, and its height
                    // comes from the one_dp dimension resource.
                    View divider = new View(activity);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            (int) getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.one_dp));
                    divider.setLayoutParams(params);
                    divider.setBackgroundColor(getResources().getColor(R.color.common_border_color));
                    productsLayout.addView(divider);
                }
            }

        } catch (Exception e){
            Log.e("TAG","Exception: "+e.toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building views in populateViews, such as the product dividers.
        this.activity = activity;
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(
                R.layout.fragment_order_details, container, false);
        // The cache is taken from RetainFragment when one is already there. Otherwise a new one is
        // created and stored back so later instances find it.
        RetainFragment retainFragment = RetainFragment
                .getOrCreate(getFragmentManager());
        imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            int memClass = ((ActivityManager) getActivity().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The budget is one eighth of the app's memory class, in bytes. For example, a memory
            // class of 64 MB gives 1024 × 1024 × 64 / 8 = 8,388,608 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            imageCache = new OrderDetailBitmapCache(this, cacheSize);
            retainFragment.imageCache = imageCache;
        }

        // Initialize views
        progressWheel = (ProgressWheel) layout.findViewById(R.id.progress);
        rootCard = (CardView) layout.findViewById(R.id.root);
        idText = (TextView) layout.findViewById(R.id.order_textview_id);
        customerName = (TextView) layout.findViewById(R.id.customer_name);
        customerPhone = (TextView) layout.findViewById(R.id.customer_phone);

        dateText = (TextView) layout.findViewById(R.id.order_textview_date);
        statusText = (TextView) layout.findViewById(R.id.order_textview_status);
        shippingAddress = (TextView) layout.findViewById(R.id.cart_text_address);
        shippingContact = (TextView) layout
                .findViewById(R.id.order_text_name_phone);
        billingContact = (TextView) layout
                .findViewById(R.id.order_text_name_phone_billing);
        billingAddress = (TextView) layout
                .findViewById(R.id.cart_text_billing_address);
        cartTotal = (TextView) layout.findViewById(R.id.item_product_cart_total);
        taxText = (TextView) layout.findViewById(R.id.item_product_vat);
        shippingText = (TextView) layout.findViewById(R.id.item_product_shipping);
        discountText = (TextView) layout.findViewById(R.id.item_product_coupon);

        couponLabel = (TextView) layout
                .findViewById(R.id.item_product_coupon_label);
        totalText = (TextView) layout.findViewById(R.id.item_product_total);
        productsLayout = (LinearLayout) layout
                .findViewById(R.id.order_ll_products);
        priceLayout = (LinearLayout) layout
                .findViewById(R.id.llpriceTax);
        taxPriceLine = (View) layout.findViewById(R.id.viewTaxPriceLine);
        vatLayout = (LinearLayout) layout.findViewById(R.id.ll_product_vat);
        shippingLayout = (LinearLayout) layout
                .findViewById(R.id.ll_product_shipping);
        couponLayout = (LinearLayout) layout
                .findViewById(R.id.ll_product_coupon);

        // Either id may be absent. Only a non-null child order id changes which task runs below.
        Bundle args = getArguments();
        if (args.containsKey(OrderDetailActivity.EXTRA_ORDER_ID)) {
            orderId = args.getString(OrderDetailActivity.EXTRA_ORDER_ID);
        }
        if (args.containsKey(OrderDetailActivity.EXTRA_CHILD_ORDER_ID)) {
            childOrderId = args
                    .getString(OrderDetailActivity.EXTRA_CHILD_ORDER_ID);
        }

        // A child order id takes precedence: it loads the child-order details. Otherwise the
        // parent order is fetched by orderId.
        if (childOrderId != null) {
            new ChildOrderDetailsTask(this, getActivity()).execute(childOrderId);
        } else {
            new OrderDetailsTask(this, getActivity()).execute(orderId);
        }
        return layout;
    }
}
