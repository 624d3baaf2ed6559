/*
 * Renders home and category screens as rows of up to three cells. Section rows list products from
 * a JSONObject, and shop rows list store logos. screenMode, set once from the hosting activity's
 * class name, decides two things for a section row: whether it shows a caption header with a
 * banner or a category title with a product count, and how its show-all tap is handled. Cells get
 * click listeners that call back into the adapter's open methods, which start activities from JSON
 * fields. Images come from the shared bitmap cache or are loaded into it by ImageLoadTask.
 */
package com.miletra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.activity.CategoriesActivity;
import com.miletra.activity.ProductDetailsActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.activity.StoreActivity;
import com.miletra.model.CategoryItem;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSectionAdapter extends ArrayAdapter<CategoryItem> {
    /**
     * Reference to the activity <code>Context</code>
     */
    final Context context;
    private final int layoutResId;
    private final ArrayList<CategoryItem> items;
    /**
     * Cache shared with the caller and keyed by image URL; misses are filled by ImageLoadTask.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * 1 when hosted by MainActivity and 2 otherwise; read by getView, openCategory and
     * FavoriteClickListener.
     */
    int screenMode;

    public HomeSectionAdapter(Context context, int layoutResourceId,
                              ArrayList<CategoryItem> items,
                              LruCache<String, Bitmap> cache) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
        this.bitmapCache = cache;
        // The context must be an Activity or this cast throws.
        if (((Activity)context).getClass().getSimpleName().equals("MainActivity")) {
            screenMode = 1; // Main Activity
        } else {
            screenMode = 2;
        }
    }

    /**
     * Called by BannerClickListener with the row position; the row's data object supplies the
     * banner action fields.
     */
    void openItem(int index) {
        Object obj = this.getItem(index).getData();
        if (obj instanceof CategoryItem) {
            handleBannerAction(((CategoryItem) obj).getData());
        } else {
            handleBannerAction((JSONObject) obj);
        }
    }

    /**
     * strProduct is the product's JSON text, passed on unchanged as an extra.
     */
    void openProductDetails(String strProduct) {
        Intent i = new Intent(context, ProductDetailsActivity.class);
        i.putExtra("product_object", strProduct);
        context.startActivity(i);
    }

    /**
     * Needs "name" and "id" on the store object; if either is missing, the JSONException is logged
     * and no activity starts.
     */
    void openStore(JSONObject obj) {
        try {
            Intent i = new Intent(context, StoreActivity.class);
            i.putExtra(StoreActivity.EXTRA_STORE_NAME, obj.getString("name"));
            i.putExtra(StoreActivity.EXTRA_STORE_ID, obj.getString("id"));
            context.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used in screen mode 1. It opens a product search only if the section has show_more_enabled
     * equal to 1, using show_more_keyword as the query and caption as the title.
     */
    private void openShowMore(int position) {
        try {
            Object obj = this.getItem(position).getData();

            if (obj instanceof CategoryItem) {
            } else {
                JSONObject category = (JSONObject) obj;
                if (1 == category.getInt("show_more_enabled")) {
                    Intent iCategory = new Intent(context, ProductsActivity.class);
                    iCategory.putExtra("title", category.getString("caption"));
                    iCategory.putExtra("product_list_type", "2");
                    iCategory.putExtra("search_query", category.getString("show_more_keyword"));
                    context.startActivity(iCategory);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleBannerAction(JSONObject category) {
        try {
            Intent i;
            // A missing banner_action_type reads as 0 through optInt, which falls to default and
            // does nothing.
            int  action =category.optInt("banner_action_type");
            Log.d("TAG", "Action BannerClick: "+action);
            switch (action) {
                // Type 1 opens banner_action_string as a URI with ACTION_VIEW, for example a web
                // address in the browser.
                case 1:
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(category.getString("banner_action_string")));
                    context.startActivity(i);
                    break;
                // Type 2 opens a product search list, with "2" as the list type and
                // banner_action_string as the query.
                case 2:
                    Intent iCategory = new Intent(context, ProductsActivity.class);
                    iCategory.putExtra("title", category.getString("banner_action_title"));
                    iCategory.putExtra("product_list_type", "2");
                    iCategory.putExtra("search_query", category.getString("banner_action_string"));
                    context.startActivity(iCategory);
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 1 the tap opens the show-more search. Otherwise a category with subcategories opens
     * its subcategory list, and one without opens its product list, both keyed by category_id.
     */
    final void openCategory(int position) {
        if (1 == screenMode) {
            openShowMore(position);
        } else {
            try {
                Intent i;
                Object obj = this.getItem(position).getData();

                if (obj instanceof CategoryItem) {
                } else {
                    JSONObject category = (JSONObject) obj;

                    if (1 == category.getInt("has_subcategories")) {
                        i = new Intent(context, CategoriesActivity.class);
                        i.putExtra("parent_id", String.valueOf(category.getInt("category_id")));
                        i.putExtra("parent_name", category.getString("category_name"));

                        context.startActivity(i);
                    } else {
                        Intent iCategory = new Intent(context, ProductsActivity.class);
                        iCategory.putExtra("category_id", String.valueOf(category.getInt("category_id")));
                        iCategory.putExtra("title", category.getString("category_name"));
                        context.startActivity(iCategory);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFavorite(JSONObject obj, int iFavorite) {
        try {
            // The value is written into the product object itself, which the row's cell reads on
            // the next getView.
            obj.put("favorite", iFavorite);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows are rebuilt from the changed object, so the icon and the value the next tap sends
        // follow the new state.
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for shop rows, 0 for section rows; getViewTypeCount returns 2 to cover both
        // values.
        return this.items.get(position).isShopRow() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int type = this.getItemViewType(position);

        // Every call inflates a fresh row and ignores convertView, so no state carries over from
        // recycled views.
        convertView = inflater.inflate(this.layoutResId, parent, false);
        TextView txtCategory = (TextView) convertView.findViewById(R.id.item_category_name);

        if (type == 0) {
            ImageView imageView;
            JSONObject category = this.items.get(position).getData();
            TextView showAll = (TextView) convertView.findViewById(R.id.item_button_show_all);
            try {
                // Mode 1 shows the caption header, shows the show-all button according to
                // show_more_enabled, and shows the banner according to banner_enabled.
                if (1 == screenMode) {
                    LinearLayout llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
                    llHeader.setVisibility(View.VISIBLE);
                    txtCategory.setText(category.getString("caption"));
                    if (category.getInt("show_more_enabled") == 1) {
                        showAll.setVisibility(View.VISIBLE);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    imageView = (ImageView) convertView.findViewById(R.id.item_banner);
                    if (category.getInt("banner_enabled") == 1) {
                        imageView.setVisibility(View.VISIBLE);

                        final String imgUrl = category.getString("banner_image");
                        // A cache hit shows at once; a miss clears the image and loads the URL in
                        // the background into the cache.
                        Bitmap bm = bitmapCache.get(imgUrl);

                        if (bm != null) {
                            imageView.setImageBitmap(bm);
                        } else {
                            imageView.setImageDrawable(null);
                            new ImageLoadTask(true, imageView, bitmapCache).execute(imgUrl);
                        }

                        // Action type 0 leaves the banner inert; any other type opens through
                        // openItem on tap.
                        if (category.getInt("banner_action_type") == 0) {
                            imageView.setClickable(false);
                        } else {
                            imageView.setClickable(true);
                            imageView.setOnClickListener(new BannerClickListener(this, position));
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    if (category.has("category_name")) {
                        // The title is "name (count)", for example "Shoes (12)"; a missing
                        // product_count shows 0.
                        txtCategory.setText(category.getString("category_name") + " (" + category.optInt("product_count") + ")");
                    }
                    // Show-all appears for categories with subcategories. Otherwise it appears
                    // only when product_count exceeds 3: a count of 3 hides it and 4 shows it.
                    if (category.optInt("has_subcategories") == 1) {
                        showAll.setVisibility(View.VISIBLE);
                    } else {
                        if (category.optInt("product_count") <= 3) {
                            showAll.setVisibility(View.GONE);
                        } else {
                            showAll.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The same listener serves both modes; openCategory branches on screenMode.
                showAll.setOnClickListener(new CategoryClickListener(this, position));

                ViewGroup.LayoutParams params;
                LinearLayout productContainer;
                View viewDivision;
                int iFavorite;
                JSONObject product;
                Bitmap bm;

                productContainer = (LinearLayout) convertView.findViewById(R.id.item_ll_products);
                productContainer.removeAllViews();
                JSONArray products = category.getJSONArray("products");
                // pad the row to three cells with empty placeholders
                if (products.length() == 1) {
                    JSONObject  dummyJson = new JSONObject();
                    products.put(dummyJson);
                    products.put(dummyJson);
                }
                if (products.length() == 2) {
                    JSONObject  dummyJson = new JSONObject();
                    products.put(dummyJson);
                }

                for (int i = 0; i < products.length(); i++) {
                    product = products.getJSONObject(i);
                    View productView = inflater.inflate(R.layout.layout_category_product, parent, false);
                    // Width 0 with weight 1 splits the row evenly among the cells.
                    productView.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

                    TextView txtProductName = (TextView) productView.findViewById(R.id.item_product_name);
                    TextView txtStoreName = (TextView) productView.findViewById(R.id.item_product_store);
                    TextView txtProductPrice = (TextView) productView.findViewById(R.id.item_product_price);
                    imageView = (ImageView) productView.findViewById(R.id.item_product_image);
                    ImageView imgFavorite = (ImageView) productView.findViewById(R.id.item_product_favorite);
                    LinearLayout llProductCard = (LinearLayout) productView.findViewById(R.id.product_card);
                    LinearLayout llOutOfStock = (LinearLayout) productView.findViewById(R.id.llOutOfStockProduct);

                    // A cell without product_name is a placeholder: blank, transparent, not
                    // clickable, and it skips the divider.
                    if (!product.has("product_name")) {
                        txtProductName.setVisibility(View.GONE);
                        txtStoreName.setVisibility(View.GONE);
                        txtProductPrice.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        imgFavorite.setVisibility(View.GONE);

                        productView.setEnabled(false);
                        productView.setClickable(false);

                        productContainer.addView(productView);

                        llOutOfStock.setVisibility(View.GONE);
                        llProductCard.setBackgroundColor(Color.TRANSPARENT);

                        continue;
                    }

                    // The out-of-stock overlay hides only when product_available is 1 and
                    // product_stock is above 0; missing fields read as 0 and show it.
                    if (product.optInt("product_available") == 1 &&
                            product.optInt("product_stock") > 0) {
                        llOutOfStock.setVisibility(View.GONE);
                    } else {
                        llOutOfStock.setVisibility(View.VISIBLE);
                    }

                    txtProductName.setText(product.getString("product_name"));
                    txtStoreName.setText(product.getString("store_name"));
                    txtProductPrice.setText(product.get("price_currency") + " " + product.getString("product_price"));

                    // favorite 1 shows the filled icon and arms the tap to send 0; any other value
                    // shows the outline and arms it to send 1.
                    if (1 == product.getInt("favorite")) {
                        imgFavorite.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_favorite));
                        iFavorite = 0;
                    } else {
                        imgFavorite.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_outline));
                        iFavorite = 1;
                    }

                    imgFavorite.setOnClickListener(new FavoriteClickListener(this, product, iFavorite));

                    final String imgUrl = product.getString("product_image");
                    bm = bitmapCache.get(imgUrl);
                    if (bm != null) {
                        imageView.setImageBitmap(bm);
                    } else {
                        imageView.setImageDrawable(null);
                        new ImageLoadTask(imageView, bitmapCache).execute(imgUrl);
                    }

                    // The listener gets the product's JSON text, which openProductDetails passes
                    // to the details screen.
                    final String strProduct = product.toString();
                    productView.setClickable(true);
                    productView.setOnClickListener(new ProductClickListener(this, strProduct));

                    productContainer.addView(productView);

                    // A divider follows every real cell except the one at the last index. With one
                    // product and two placeholders, the row is product, divider, placeholder,
                    // placeholder.
                    if (i < products.length() - 1) {
                        // divider between product cards
                        viewDivision = new View(context);

                        params = new ViewGroup.LayoutParams(
                                context.getResources().getDimensionPixelOffset(R.dimen.five_dp),
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        viewDivision.setLayoutParams(params);

                        viewDivision.setBackgroundColor(context.getResources().getColor(R.color.common_border_color));

                        productContainer.addView(viewDivision);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the rest of the row, so fields and cells after the missing
                // key stay as inflated.
                e.printStackTrace();
            }
        } else {
            // Shop rows replace the row inflated above with their own layout and take their stores
            // from getShops.
            convertView = inflater.inflate(R.layout.grid_home_shop, parent, false);
            LinearLayout productContainer = (LinearLayout) convertView.findViewById(R.id.item_ll_products);
            productContainer.removeAllViews();
            // Any exception while filling a shop row stops it, keeping the cells already added.
            try {
                JSONArray products = this.items.get(position).getShops();
                // pad the row to three cells with empty placeholders
                if (products.length() == 1) {
                    JSONObject  dummyJson = new JSONObject();
                    products.put(dummyJson);
                    products.put(dummyJson);
                }
                if (products.length() == 2) {
                    JSONObject  dummyJson = new JSONObject();
                    products.put(dummyJson);
                }
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    View shopView = inflater.inflate(R.layout.layout_home_shops, parent, false);
                    shopView.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                    final TextView txtProductName = (TextView) shopView.findViewById(R.id.item_product_name);
                    final ImageView imgLogo = (ImageView) shopView.findViewById(R.id.item_product_image);
                    // A cell without "name" is a blank placeholder with no listener and no
                    // divider.
                    if (!product.has("name")) {
                        txtProductName.setVisibility(View.GONE);
                        imgLogo.setVisibility(View.GONE);
                        productContainer.addView(shopView);
                    } else {
                        // The name is set only when its text is not "null" in any letter case; a
                        // JSON null leaves the label empty.
                        if (product.getString("name") != null && !product.getString("name").equalsIgnoreCase("null")) {
                            txtProductName.setText(product.getString("name"));
                        }
                        final String imgUrl = product.getString("logo");
                        Bitmap bm = bitmapCache.get(imgUrl);
                        if (bm != null) {
                            imgLogo.setImageBitmap(bm);
                        } else {
                            imgLogo.setImageDrawable(null);
                            new ImageLoadTask(imgLogo, bitmapCache).execute(imgUrl);
                        }
                        shopView.setClickable(true);
                        shopView.setOnClickListener(new StoreClickListener(this, product));
                        productContainer.addView(shopView);
                        // Dividers follow real shops at indices 0 and 1 only, so the third cell
                        // has none after it.
                        if (i<2){
                            // divider between shop cells
                            View viewDivision = new View(context);

                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    context.getResources().getDimensionPixelOffset(R.dimen.five_dp), ViewGroup.LayoutParams.MATCH_PARENT);
                            viewDivision.setLayoutParams(params);

                            viewDivision.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                            productContainer.addView(viewDivision);
                        }


                    }
                }
            } catch (Exception e) {
            }
        }

        return convertView;
    }
}
