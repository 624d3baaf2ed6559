/*
 * Shows a store page: the owner's avatar, name and location, the banner, logo, rating and
 * description, and buttons for messages, policies, reviews and products. onCreateView reads the
 * shop id and name from the arguments, takes a shared bitmap cache from RetainFragment or creates
 * one, finds every view and then starts ShopLoadTask. That task fills the shop object and calls
 * bindShopDetails, which copies it into the views. The click listeners read shopId and shopName
 * from this fragment when tapped. Each image comes from the cache when present, otherwise from an
 * ImageLoadTask given the same cache.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.StoreActivity;
import com.miletra.model.ShopInfo;
import com.miletra.utils.ImageLoadTask;

public class StoreFragment extends BaseFragment {

    private ImageView userImage;
    private TextView userNameView;
    private TextView userLocationView;
    private ImageView shopBanner;
    private ImageView shopLogo;
    private TextView shopNameView;
    private TextView shopDateView;
    private TextView shopRatingView;
    private RatingBar shopRatingBar;
    private TextView shopDescCaptionView;
    private TextView shopDescView;
    private TextView storeNameView;
    private TextView locationView;
    private TextView dateView;
    private Button sendMessageButton;
    private Button policiesButton;
    private Button reviewButton;
    private Button productsButton;

    /**
     * Public so the click listeners can read them. Both come from the arguments and stay null if
     * those keys are absent.
     */
    public String shopId;
    public String shopName;

    /**
     * Package-visible so ShopLoadTask can switch between progress, the error panel and the
     * content.
     */
    ProgressWheel progressWheel;
    LinearLayout noConnectionLayout;
    Button tryAgainButton;
    TextView errorMessageView;
    RelativeLayout rootLayout;

    public String tag = "StoreFragment";

    //cache
    private LruCache<String, Bitmap> imageCache;

    /**
     * MATERIAL gives a random color on each avatar draw, so the letter avatar can change color
     * every time the details are bound.
     */
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    /**
     * Filled field by field by ShopLoadTask before bindShopDetails runs; the bind methods read it
     * directly.
     */
    ShopInfo shop = new ShopInfo();

    /**
     * With no owner image, a round letter avatar is drawn from the first character of the owner
     * name; an empty name gets one with no letter.
     */
    private void bindUserImage(ShopInfo shop) {
        if (shop.getOwnerImage() == null || shop.getOwnerImage().length() <= 0) {
            String owner = shop.getOwnerName();
            TextDrawable userDrawable = TextDrawable.builder().buildRound(owner.isEmpty() ? "" : owner.substring(0, 1), colorGenerator.getRandomColor());
            userImage.setImageDrawable(userDrawable);
            return;
        }

        // The image string itself is the cache key.
        Bitmap cached = imageCache.get(shop.getOwnerImage());
        if (cached != null) {
            userImage.setImageBitmap(cached);
        } else {
            ImageLoadTask loadTask = new ImageLoadTask(userImage, imageCache, true);
            loadTask.execute(shop.getOwnerImage());
        }
    }

    private void bindUserLocation() {
        StringBuilder location = new StringBuilder("");

        // Any part containing "null" is dropped: state "Ohio" with country "USA" shows "Ohio,
        // USA", and state "null" shows just "USA".
        if (!shop.getOwnerState().contains("null"))
            location.append(shop.getOwnerState());

        if (!shop.getOwnerCountry().contains("null"))
            if (location == null || location.toString().equals("")) {
                location.append(shop.getOwnerCountry());
            } else {
                location.append(", " + shop.getOwnerCountry());
            }

        userLocationView.setText(location.toString());
    }

    private void bindShopBanner(ShopInfo shop) {
        // With no banner, the view keeps whatever image the layout already has.
        if (shop.getBanner() == null || shop.getBanner().length() <= 0)
            return;

        Bitmap cached = imageCache.get(shop.getBanner());
        if (cached != null) {
            shopBanner.setImageBitmap(cached);
        } else {
            ImageLoadTask loadTask = new ImageLoadTask(shopBanner, imageCache, "none");
            loadTask.execute(shop.getBanner());
        }
    }

    private void bindShopLogo(ShopInfo shop) {
        if (shop.getLogo() == null || shop.getLogo().length() <= 0)
            return;

        Bitmap cached = imageCache.get(shop.getLogo());
        if (cached != null) {
            shopLogo.setImageBitmap(cached);
        } else {
            ImageLoadTask loadTask = new ImageLoadTask(shopLogo, imageCache, true);
            loadTask.execute(shop.getLogo());
        }
    }


    /**
     * Same rule as the owner location, applied to the store's own state and country.
     */
    private void bindStoreLocation() {
        StringBuilder location = new StringBuilder("");
        if (!shop.getState().contains("null"))
            location.append(shop.getState());

        if (!shop.getCountry().contains("null"))
            if (location == null || location.toString().equals("")) {
                location.append(shop.getCountry());
            } else {
                location.append(", " + shop.getCountry());
            }

        locationView.setText(location.toString());
    }


    public void bindShopDetails() {
        bindUserImage(shop);
        userNameView.setText(shop.getOwnerName());
        bindUserLocation();

        bindShopBanner(shop);
        bindShopLogo(shop);
        shopNameView.setText(shop.getName());
        shopDateView.setText("(Opened on " + shop.getShopDate() + ")");
        shopRatingView.setText(shop.getRating() + " out of 5");
        // The rating must be a decimal string such as "4.5", which also gives "4.5 out of 5"
        // above; parseFloat throws on anything else.
        shopRatingBar.setRating(Float.parseFloat(shop.getRating()));
        shopDescCaptionView.setText(shop.getName() + " Description");
        shopDescView.setText(shop.getDescription());

        // The store name and date are shown a second time here, with the date worded "Opened on …"
        // instead of "(Opened on …)".
        storeNameView.setText(shop.getName());
        bindStoreLocation();
        dateView.setText("Opened on " + shop.getShopDate());
        productsButton.setText("PRODUCTS");
        reviewButton.setText("REVIEWS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(
                R.layout.fragment_store, container, false);

        // The arguments bundle must be present, because it is read without a null check.
        Bundle args = getArguments();
        if (args.containsKey(StoreActivity.EXTRA_STORE_ID)) {
            shopId = args.getString(StoreActivity.EXTRA_STORE_ID);
        }

        if (args.containsKey(StoreActivity.EXTRA_STORE_NAME)) {
            shopName = args.getString(StoreActivity.EXTRA_STORE_NAME);
        }

        //cache
        RetainFragment retainFragment = RetainFragment.getOrCreate(getFragmentManager());
        // The cache is kept in RetainFragment, so a later view of this fragment that gets the same
        // RetainFragment reuses the bitmaps already loaded.
        imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            // getMemoryClass is in megabytes, so the budget is an eighth of it in bytes. A class
            // of 64 gives 64 × 1048576 / 8 = 8388608 bytes, which ImageLruCache counts against
            // each bitmap's byte size.
            final int cacheSize = (1024 * 1024 * ((ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass()) / 8;
            imageCache = new ImageLruCache(this, cacheSize);
            retainFragment.imageCache = imageCache;
        }

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        noConnectionLayout = (LinearLayout) view.findViewById(R.id.llNoconnection);
        tryAgainButton = (Button) view.findViewById(R.id.btnTryAgain);
        errorMessageView = (TextView) view.findViewById(R.id.tvErrorMessage);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);

        userImage = (ImageView) view.findViewById(R.id.ivUserImage);
        userNameView = (TextView) view.findViewById(R.id.tvUserName);
        userLocationView = (TextView) view.findViewById(R.id.tvUserLocation);
        shopBanner = (ImageView) view.findViewById(R.id.ivShopBanner);
        shopLogo = (ImageView) view.findViewById(R.id.ivShopLogos);
        shopNameView = (TextView) view.findViewById(R.id.tvShopName);
        shopDateView = (TextView) view.findViewById(R.id.tvShopDate);
        shopRatingView = (TextView) view.findViewById(R.id.tvShopRating);
        shopRatingBar = (RatingBar) view.findViewById(R.id.rbShopRating);
        shopDescCaptionView = (TextView) view.findViewById(R.id.tvShopDescCaption);
        shopDescView = (TextView) view.findViewById(R.id.tvShopDesc);
        storeNameView = (TextView) view.findViewById(R.id.tvStoreName);
        locationView = (TextView) view.findViewById(R.id.tvStoreLocation);
        dateView = (TextView) view.findViewById(R.id.tvStoreDate);
        sendMessageButton = (Button) view.findViewById(R.id.btnSendMessage);
        policiesButton = (Button) view.findViewById(R.id.btnPolicies);
        reviewButton = (Button) view.findViewById(R.id.btnReview);
        productsButton = (Button) view.findViewById(R.id.btnProducts);

        // Started only after every view is found, because deliverShop and bindShopDetails write
        // into them.
        ShopLoadTask shopTask = new ShopLoadTask(this, getActivity());
        shopTask.execute(shopId);

        sendMessageButton.setOnClickListener(new SendMessageClickListener(this));
        policiesButton.setOnClickListener(new PoliciesClickListener(this));
        reviewButton.setOnClickListener(new ShopReviewsClickListener(this));
        productsButton.setOnClickListener(new ProductsClickListener(this));

        return view;
    }


}
