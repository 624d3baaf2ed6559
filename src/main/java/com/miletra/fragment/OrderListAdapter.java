/*
 * Builds one list row per order from a JSONObject. Each row has header fields for id, status, date
 * and total, then a product view for each entry in the order's products array. Rows are recycled
 * through convertView, so every visibility and background is set again on each call, and the
 * product container is emptied before it is refilled. Orders with child orders show an underlined
 * message wired to ChildOrderClickListener instead of the total. Product images come from the
 * fragment's shared imageCache, or are loaded by an ImageLoadTask that is given that cache.
 */
package com.miletra.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ImageLoadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI adapter to show a list of orders. Includes basic information like product name(s),
 * amount, order status and order ID.
 */
class OrderListAdapter extends ArrayAdapter<Object> {
    /**
     * Supplies the inflater's activity and the image cache, and is reached by
     * ChildOrderClickListener to start activities.
     */
    final OrdersFragment fragment;
    private final Context context;
    /**
     * The same array is passed to the superclass; ChildOrderClickListener indexes it with the
     * position stored in the message tag.
     */
    final Object[] orders;

    public OrderListAdapter(OrdersFragment ordersFragment, Context context, Object[] orders) {
        super(context, R.layout.layout_order, orders);
        this.fragment = ordersFragment;
        this.context = context;
        this.orders = orders;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater orderLayoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View orderLayout;
        // A recycled row keeps whatever an earlier position set, which is why each view below is
        // reset rather than assumed blank.
        if (convertView == null) {
            orderLayout = orderLayoutInflater.inflate(R.layout.layout_order, parent, false);
        } else {
            orderLayout = convertView;
        }

        JSONObject order = (JSONObject) orders[position];

        TextView orderIdTextView = (TextView) orderLayout.findViewById(R.id.order_textview_id);
        TextView orderStatusTextView = (TextView) orderLayout.findViewById(R.id.order_textview_status);
        TextView orderDateTextView = (TextView) orderLayout.findViewById(R.id.order_textview_date);
        TextView orderAmountTextView = (TextView) orderLayout.findViewById(R.id.order_textview_amount);
        TextView tvMessage = (TextView) orderLayout.findViewById(R.id.tvMessage);


        try {


            // Set order id.
            orderIdTextView.setText("ORDER #" + order.getString("order_id"));
            orderStatusTextView.setText(order.getString("status"));
            // contains is case-sensitive and the checks run in order. For example, "Payment
            // Pending" gets the red background, and a status matching none of them, such as
            // "Cancelled", falls to green.
            if (order.getString("status").contains("Confirmed")) {
                orderStatusTextView.setBackgroundResource(R.drawable.payment_status_green_bg);
            } else if (order.getString("status").contains("Pending")) {
                orderStatusTextView.setBackgroundResource(R.drawable.payment_status_red_bg);
            } else if (order.getString("status").contains("Refunded")) {
                orderStatusTextView.setBackgroundResource(R.drawable.payment_status_gray_bg);
            } else if (order.getString("status").contains("Completed")) {
                orderStatusTextView.setBackgroundResource(R.drawable.payment_status_green_bg);
            } else {
                // Same background man!
                orderStatusTextView.setBackgroundResource(R.drawable.payment_status_green_bg);
            }

            // The timestamp is read as a long and formatted by AppUtils.formatDateTime.
            orderDateTextView.setText("Placed on " + AppUtils.formatDateTime(order.getLong("order_date_timestamp")));

            orderAmountTextView.setText("Total : " + order.getString("order_total_amount"));

            // optInt returns 0 when the key is missing, so such orders show the total and hide the
            // message.
            if (order.optInt("has_child_orders") == 1) {
                tvMessage.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString(order.optString("display_order_message"));
                // The underline covers the whole message, from index 0 to its length. A missing
                // message gives an empty string and a zero-length span.
                content.setSpan(new UnderlineSpan(), 0, order.optString("display_order_message").length(), 0);
                tvMessage.setText(content);

                orderAmountTextView.setVisibility(View.GONE);
            } else {
                orderAmountTextView.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
            }

            // The tag is set even when the message is hidden, so a recycled row always carries its
            // current position.
            tvMessage.setTag(position);
            tvMessage.setOnClickListener(new ChildOrderClickListener(this));


            LinearLayout orderProductsViewGroup = (LinearLayout) orderLayout.findViewById(R.id.order_ll_products);
            // Removes product views left over from the previous order shown in a recycled row.
            orderProductsViewGroup.removeAllViews();

            // Get all products in this order
            JSONArray products = order.getJSONArray("products");
            int noOfProducts = products.length();
            // Make sure to extract the product names and make place them in text views
            // using layouts inflated from the layout_order_product template.
            for (int product = 0; product < noOfProducts; product++) {
                // Inflated with a null parent, so the template root's layout parameters are not
                // applied before addView.
                View orderProductLayout = orderLayoutInflater.inflate(R.layout.layout_order_product, null);
                JSONObject productDetails = products.getJSONObject(product);
                TextView productNameTextView = (TextView) orderProductLayout.findViewById(R.id.item_product_name);
                TextView productStoreTextView = (TextView) orderProductLayout.findViewById(R.id.item_product_store);
                TextView productShippingTextView = (TextView) orderProductLayout.findViewById(R.id.product_shipping);
                TextView productPriceTextView = (TextView) orderProductLayout.findViewById(R.id.product_price);
                TextView productExtraTextView = (TextView) orderProductLayout.findViewById(R.id.tvExtra);
                // Only name, store, price and shipping method are shown in this list. The extra
                // text, the two divider views and the breakdown rows below are all hidden.
                productExtraTextView.setVisibility(View.GONE);

                View vLine1 = orderProductLayout.findViewById(R.id.vLine1);
                View vLine2 = orderProductLayout.findViewById(R.id.vLine2);

                vLine1.setVisibility(View.GONE);
                vLine2.setVisibility(View.GONE);

                LinearLayout llPrice = (LinearLayout) orderProductLayout.findViewById(R.id.llPrice);
                LinearLayout llBuyingPrice = (LinearLayout) orderProductLayout.findViewById(R.id.llBuyingPrice);
                LinearLayout llCustomizationPrice = (LinearLayout) orderProductLayout.findViewById(R.id.llCustomizationPrice);
                LinearLayout llShipping = (LinearLayout) orderProductLayout.findViewById(R.id.llShipping);
                LinearLayout llTax = (LinearLayout) orderProductLayout.findViewById(R.id.llTax);
                LinearLayout llShippingMethod = (LinearLayout) orderProductLayout.findViewById(R.id.llShippingMethod);
                LinearLayout llqty = (LinearLayout) orderProductLayout.findViewById(R.id.llqty);
                LinearLayout llProductTotal = (LinearLayout) orderProductLayout.findViewById(R.id.llProductTotal);

                ImageView productImageView = (ImageView) orderProductLayout.findViewById(R.id.item_product_image);

                productNameTextView.setText(productDetails.getString("product_name"));
                productStoreTextView.setText(productDetails.getString("shop_name"));

                productPriceTextView.setVisibility(View.VISIBLE);
                // get returns the raw value, and string concatenation converts it. For example,
                // "USD" and "12.50" give "USD 12.50".
                productPriceTextView.setText(productDetails.get("price_currency") + " " + productDetails.getString("product_price"));

                productShippingTextView.setVisibility(View.VISIBLE);
                productShippingTextView.setText(productDetails.getString("shipping_method"));


                llqty.setVisibility(View.GONE);
                llProductTotal.setVisibility(View.GONE);

                llPrice.setVisibility(View.GONE);
                llBuyingPrice.setVisibility(View.GONE);
                llCustomizationPrice.setVisibility(View.GONE);
                llShipping.setVisibility(View.GONE);
                llTax.setVisibility(View.GONE);
                llShippingMethod.setVisibility(View.GONE);


                String imageUrl = productDetails.getString("product_image");
                // The cache is keyed by image URL and shared by every row the adapter builds.
                Bitmap bitmap = fragment.imageCache.get(imageUrl);
                if (bitmap != null) {
                    productImageView.setImageBitmap(bitmap);
                } else {
                    //This will prevent previous images from appearing
                    productImageView.setImageDrawable(null);

                    // The task receives the image view and the cache, so the bitmap is set once
                    // loaded and can be found in the cache by later rows.
                    new ImageLoadTask(productImageView, fragment.imageCache).execute(productDetails.getString("product_image"));
                }
                // Products are added in array order, below any header views in the container.
                orderProductsViewGroup.addView(orderProductLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row is returned even after a JSON error; it is filled up to the failing field, and
        // later fields keep what an earlier position set.
        return orderLayout;
    }

}
