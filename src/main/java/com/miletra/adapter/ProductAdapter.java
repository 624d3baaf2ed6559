/*
 * Lists products, each a JSONObject, with one inflated layout per row showing name, store, price,
 * image, a favorite icon and an out-of-stock overlay. stockOnly, fixed at construction, picks
 * which stock rule controls the overlay. setFavorite writes a new favorite value into a product
 * and redraws, so the icon and the value the next tap sends follow the stored field.
 */
package com.miletra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Reference to the activity <code>Context</code>
     */
    final Context context;
    private final int layoutResId;
    private final ArrayList<JSONObject> products;
    private LruCache<String, Bitmap> imageCache;
    /**
     * When true, the stock count alone decides availability; when false, product_available must
     * also be 1.
     */
    boolean stockOnly;

    public ProductAdapter(Context context, int layoutResourceId,
                          ArrayList<JSONObject> products, LruCache<String, Bitmap> cache,
                          boolean stockOnly) {
        super(context, layoutResourceId, products);
        this.context = context;
        this.products = products;
        this.layoutResId = layoutResourceId;
        this.imageCache = cache;
        this.stockOnly = stockOnly;
    }

    /**
     * The change is written into obj itself; it shows in this list only if obj is one of its
     * products.
     */
    public void setFavorite(JSONObject obj, int iFavorite) {
        try {
            obj.put("favorite", iFavorite);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list redraws its rows from the updated objects.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new row on every call and ignores convertView.
        convertView = inflater.inflate(this.layoutResId, parent, false);
        TextView txtProductName = (TextView) convertView.findViewById(R.id.item_product_name);
        TextView txtStoreName = (TextView) convertView.findViewById(R.id.item_product_store);
        TextView txtProductPrice = (TextView) convertView.findViewById(R.id.item_product_price);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_product_image);
        ImageView imgFavorite = (ImageView) convertView.findViewById(R.id.item_product_favorite);
        LinearLayout llOutOfStock = (LinearLayout) convertView.findViewById(R.id.llOutOfStock);

        JSONObject product = this.products.get(position);
        try {
            int iFavorite;

            txtProductName.setText(product.getString("product_name"));
            txtStoreName.setText(product.getString("store_name"));
            // The price reads as currency then amount, for example "USD 9.99" from price_currency
            // and product_price.
            txtProductPrice.setText(product.get("price_currency") + " " +
                    product.getString("product_price"));

            // favorite 1 shows the filled icon and arms the tap to send 0; other values show the
            // outline and arm it to send 1.
            if (1 == product.getInt("favorite")) {
                imgFavorite.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_favorite));
                iFavorite = 0;
            } else {
                imgFavorite.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_outline));
                iFavorite = 1;
            }

            imgFavorite.setOnClickListener(new ProductFavoriteClickListener(this, product, iFavorite));

            final String imgUrl = product.getString("product_image");
            // A cache hit shows at once; a miss clears the image and loads the URL in the
            // background into the cache.
            Bitmap bm = this.imageCache.get(imgUrl);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageDrawable(null);
                new ImageLoadTask(imageView, this.imageCache).execute(product.getString("product_image"));
            }

            // Example: product_stock 5 with product_available 0 hides the overlay in stock-only
            // mode but shows it otherwise. A missing product_stock shows it in both modes.
            if (this.stockOnly) {
                if (product.has("product_stock") &&
                        product.optInt("product_stock") > 0) {
                    llOutOfStock.setVisibility(View.GONE);
                } else {
                    llOutOfStock.setVisibility(View.VISIBLE);
                }
            } else {
                if (product.optInt("product_available") == 1 &&
                        product.optInt("product_stock") > 0) {
                    llOutOfStock.setVisibility(View.GONE);
                } else {
                    llOutOfStock.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // A missing key stops binding at that point, so later fields, including the overlay,
            // keep their inflated state.
            e.printStackTrace();
        }

        return convertView;
    }
}
