/*
 * Array adapter that renders product reviews held as JSON objects. Each row shows the reviewer's
 * picture or a lettered avatar, plus the review text, name, date and rating. Pictures are looked
 * up by URL in a shared LruCache; when missing, they are fetched by an ImageLoadTask that is given
 * the same cache.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.miletra.R;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAdapter extends ArrayAdapter<JSONObject> {
    private final Context context;
    /**
     * This is the same list handed to the superclass, so the row count and getView index the same
     * list.
     */
    private final ArrayList<JSONObject> reviews;
    private final int layoutResource;
    /**
     * The cache is shared with the caller and with ImageLoadTask, and its keys are image URLs.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * getRandomColor picks a color on each call, so a reviewer's avatar color can differ each time
     * the row is built.
     */
    ColorGenerator colorGenerator = ColorGenerator.MATERIAL;


    public ReviewAdapter(Context context, int resource, ArrayList<JSONObject> reviews, LruCache<String, Bitmap> memCache) {
        super(context, resource, reviews);
        this.context = context;
        this.reviews = reviews;
        this.layoutResource = resource;
        this.bitmapCache = memCache;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not used.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(this.layoutResource, parent, false);
        ImageView imgUser = (ImageView) rowView.findViewById(R.id.image_user);
        ExpandableTextView expandText = (ExpandableTextView) rowView.findViewById(R.id.expand_text_view);
        TextView tvName = (TextView) rowView.findViewById(R.id.name_review);
        TextView tvDate = (TextView) rowView.findViewById(R.id.date_review);
        TextView tvReview = (TextView) rowView.findViewById(R.id.tvReview);
        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.product_rating);

        JSONObject objReview = this.reviews.get(position);
        try {
            // An empty "reviewed_by_image" selects the lettered avatar, while a missing key throws
            // and skips the rest of the row.
            if (objReview.getString("reviewed_by_image").length() > 0) {
                String url = objReview.getString("reviewed_by_image");
                // A cache hit shows the bitmap at once; a miss starts a download task with the
                // view and the cache.
                Bitmap mem = bitmapCache.get(url);
                if (mem != null)
                    imgUser.setImageBitmap(mem);
                else
                    new ImageLoadTask(imgUser, bitmapCache).execute(objReview.getString("reviewed_by_image"));
            } else {
                // This is the avatar for reviewers without an image; an empty "reviewed_by" gets
                // one with no letter.
                String reviewer = objReview.getString("reviewed_by");
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(reviewer.isEmpty() ? "" : reviewer.substring(0, 1), colorGenerator.getRandomColor());
                imgUser.setImageDrawable(drawable);
            }

            expandText.setText(objReview.getString("text"));
            tvName.setText(objReview.getString("reviewed_by"));
            tvDate.setText(objReview.getString("date"));
            // The integer rating is set on a float rating bar, so 4 shows four stars.
            ratingBar.setRating(objReview.getInt("rating"));
            // The separate review TextView is always hidden, and the text goes to the expandable
            // view instead.
            tvReview.setVisibility(View.GONE);

        } catch (JSONException e) {
            // On a missing key, the fields already set stay and the rest keep their layout
            // defaults; the row is still returned.
            e.printStackTrace();
        }
        return rowView;
    }


}
