/*
 * Builds a vertical layout with a ViewPager filling the space above a horizontal strip of
 * thumbnails. addMedia appends each item to the media list, adds a thumbnail that jumps the pager
 * to that item, and notifies the adapter. The adapter builds each page on demand and draws it with
 * the same loader as its thumbnail. When zoom is enabled, the pages are ZoomImageViews that a
 * pinch can scale.
 */
package com.miletra.scrollgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures, with a strip of thumbnails below to jump to one. When zoom is enabled a
 * page can be pinched to zoom.
 */
public class ScrollGalleryView extends LinearLayout {
    private final List<GalleryMedia> media = new ArrayList<GalleryMedia>();
    private final ViewPager pager;
    private final LinearLayout thumbnails;
    /**
     * Thumbnail width and height in pixels. It is read when a thumbnail is added, so it must be
     * set before addMedia to apply to those items.
     */
    private int thumbnailSize = 100;
    /**
     * Read each time a page is built, so pages built before a change keep the kind they were built
     * with.
     */
    private boolean zoomEnabled;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // A height of 0 with weight 1 gives the pager all the height the strip does not take.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView strip = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        strip.addView(thumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new MediaPagerAdapter());
    }

    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    public ScrollGalleryView setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<GalleryMedia> items) {
        for (final GalleryMedia item : items) {
            // The list size before the add is the new item's index. For example, adding two items
            // to a gallery of three gives positions 3 and 4, and the click listener keeps that
            // position.
            final int position = media.size();
            media.add(item);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            thumbnails.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            item.getLoader().loadInto(thumbnail);
        }
        // Without this call the pager keeps its old count and does not show the new pages.
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }

    private class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, because instantiateItem returns the view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ZoomImageView sets its own MATRIX scale type, so FIT_CENTER is applied only to plain
            // pages.
            ImageView page = zoomEnabled ? new ZoomImageView(getContext()) : new ImageView(getContext());
            if (!zoomEnabled) {
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            media.get(position).getLoader().loadInto(page);
            container.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A picture that a pinch scales between its own size and four times that.
     */
    private static class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector detector;
        private final Matrix matrix = new Matrix();
        /**
         * The total zoom applied so far, kept between 1 and 4.
         */
        private float scale = 1f;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            detector = new ScaleGestureDetector(context, this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            detector.onTouchEvent(event);
            // Returns true so the detector keeps getting the rest of each touch sequence.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // Clamps the new total, then scales the matrix by the ratio around the pinch focus.
            // For example, at scale 3 a factor of 1.5 gives 4.5, which is clamped to 4, so the
            // matrix grows by 4/3.
            float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
            matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
            scale = next;
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            // Returning true lets the detector go on to call onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector d) {
        }
    }
}
