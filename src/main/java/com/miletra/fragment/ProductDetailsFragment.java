/*
 * Shows one product's detail screen. onCreateView wires the views, fills the name, title and
 * favorite icon from the "product_object" argument, and starts GetProductDataTask for the product
 * id. populateDetails renders the full product JSON held in product: images, price, stock, rating,
 * seller products and option buttons. The listener classes in this package read and write its
 * package-visible fields, so productOptions, selectedOptions, selectedRadio and optionsDialog are
 * shared by the option dialog, validateSelections and the cart flow. onResume reloads the product
 * when the app-wide cart count changes, and bitmaps are cached in a RetainFragment-held LruCache.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.Views.ExpandableHeightGridView;
import com.miletra.model.OptionValue;
import com.miletra.model.ProductOption;
import com.miletra.utils.ImageLoadTask;
import com.miletra.utils.ProductClickListener;
import com.miletra.utils.Yocart;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows individual product details.
 */

public class ProductDetailsFragment extends BaseFragment implements
		ViewSwitcher.ViewFactory {

	/**
	 * Also used by CartClickListener as its log tag.
	 */
	public String logTag ="ProductDetailsFragment";

	private String productName;
	/**
	 * The full product JSON, read by populateDetails, isInStock and the click listeners.
	 * onSaveInstanceState skips it while it is null.
	 */
	JSONObject product;
	/**
	 * Taken from the argument JSON in onCreateView and passed as a string to each
	 * GetProductDataTask.
	 */
	int productId;
	/**
	 * The host set in onAttach; the listeners use it for toasts, login checks and dialogs.
	 */
	ActionBarActivity activity;
	ProductListAdapter sellerAdapter;

	// Child views
	RelativeLayout rootLayout;
	TextView nameView;
	ImageSwitcher imageSwitcher;
	private TextView briefView;
	private RatingBar ratingBar;
	private LinearLayout reviewsButton;
	private Button descriptionButton;
	private ExpandableHeightGridView moreProductsGrid;
	private LinearLayout imagesLayout;
	private Button askQuestionButton;
	private TextView priceView;
	private LinearLayout optionsLayout;
	private CardView optionsCard;
	private Button addToCartButton;
	private Button sellerButton;
	private TextView sellerInfoView;
	private LinearLayout outOfStockLayout;
	private TextView stockStatus;
	private TextView stockCount;
	ImageView favoriteIcon;
	/**
	 * Set to false by each onCreateView so that onResume skips its first call after the view is
	 * built.
	 */
	boolean skipNextResume;

	/**
	 * Shared with RetainFragment so that loaded images outlive a restart of the activity; set in
	 * onCreateView.
	 */
	LruCache<String, Bitmap> imageCache;
	/**
	 * Rebuilt by populateDetails from each load of the product.
	 */
	ArrayList<ProductOption> productOptions = new ArrayList<ProductOption>();
	/**
	 * Choices for select-type options, keyed by product option id and filled by
	 * OptionChoiceListener. A new choice for the same option replaces the earlier entry.
	 */
	HashMap<String, ProductOption> selectedOptions = new HashMap<String, ProductOption>();
	/**
	 * Holds the one radio choice. validateSelections treats every radio option as chosen once this
	 * is non-null.
	 */
	ProductOption selectedRadio;
	/**
	 * The dialog opened by showOptionDialog, kept so that OptionChoiceListener can cancel it after
	 * a pick.
	 */
	AlertDialog optionsDialog = null;
	/**
	 * The cart count recorded by onResume when it last reloaded; starts at 0.
	 */
	int lastCartCount = 0;
	ProgressWheel progressWheel;

	/**
	 * Returns the last span of the given type in the text, or null.
	 */
	private static <T> Object findLastSpan(Spanned text, Class<T> klass) {
	    // Searches the whole text and takes the final element of the returned array.
	    Object[] spans = text.getSpans(0, text.length(), klass);
	    if (spans.length == 0)
	        return null;
	    return spans[spans.length - 1];
	}

	/**
	 * Keeps options whose type contains "select" or "radio" as a case-sensitive substring. These
	 * are the options rendered as buttons and checked by validateSelections.
	 */
	private ArrayList<ProductOption> filterSelectOptions(
			ArrayList<ProductOption> options) {
		ArrayList<ProductOption> selectOptions = new ArrayList<ProductOption>();
		for (int i = 0; i < options.size(); i++) {
			ProductOption option = options.get(i);
			if (option.getType().contains("select")
					|| option.getType().contains("radio")) {
				selectOptions.add(option);
			}
		}
		return selectOptions;
	}

	/**
	 * Opens a list dialog for the ProductOption stored in the clicked button's tag. The list
	 * positions follow the option's values in order, which OptionChoiceListener relies on when it
	 * maps a pick back to a value.
	 */
	void showOptionDialog(View v) {
		try {
			ProductOption option = (ProductOption) v.getTag();

			ArrayList<OptionValue> options = option.getOptionValues();

			String[] values = new String[options.size()];
			for (int i = 0; i < options.size(); i++) {
				OptionValue value = options.get(i);
				// An empty value name is shown as "-" so the row is not blank. Other names are
				// HTML and are reduced to plain text.
				if (value.getName().length() == 0) {
					values[i] = "-";
				} else {
					values[i] = Html.fromHtml(value.getName())
							.toString();
				}

			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("Select " + option.getName());

			final Button button = (Button) v;
			// Clears any "required" error that validateSelections left on this button.
			button.setError(null);
			int index = -1;

			Log.d("TAG", "-------------index--------: " + index);

			builder.setItems(values,
					new OptionChoiceListener(this, button,
							option, values, options)
					);

			// Stored so the choice listener can close it. Any exception in this method is only
			// printed, and no dialog appears.
			optionsDialog = builder.create();
			optionsDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns options whose type is neither "select" nor "radio", ignoring case. CartClickListener
	 * sends these to ProductOptionsActivity rather than rendering them here.
	 */
	ArrayList<ProductOption> filterOtherOptions(
			ArrayList<ProductOption> options) {

		ArrayList<ProductOption> otherOptions = new ArrayList<ProductOption>();
		for (int i = 0; i < options.size(); i++) {
			ProductOption option = options.get(i);
			if (!option.getType().equalsIgnoreCase("select")
					&& !option.getType().equalsIgnoreCase(
							"radio")) {
				otherOptions.add(option);
			}
		}

		return otherOptions;
	}

	/** Replaces the final span object of type T in a SpannableStringBuilder. */
	static <T> void replaceSpan(SpannableStringBuilder builder, Class<T> klass, Object newSpan) {
	    // Moves the last span of klass so it covers from its start to the current end. Example: a
	    // mark appended at length 5, with the text now 12 long, gives newSpan over 5..12. If
	    // nothing was appended since (start 5, length 5), the old span is removed and nothing
	    // replaces it.
	    int length = builder.length();  // end index for the span
	    Object o = findLastSpan(builder, klass);  // existing span
	    int start = builder.getSpanStart(o);
	    builder.removeSpan(o);
	    if (start != length)  // skips empty spans
	        builder.setSpan(newSpan, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Appends an empty span object to the builder. */
	static void appendSpan(SpannableStringBuilder builder, Object span) {
	    int length = builder.length();
	    // A zero-width SPAN_MARK_MARK span records a start position, which replaceSpan later turns
	    // into a span over the text appended after it.
	    builder.setSpan(span, length, length, Spannable.SPAN_MARK_MARK);
	}

	private void renderSelectOptions(ArrayList<ProductOption> options) {
		// Buttons from an earlier load are removed first so that a reload does not duplicate them.
		optionsLayout.removeAllViews();

		ArrayList<ProductOption> selectOptions = filterSelectOptions(options);

		if (selectOptions.size() == 0) {
			// With no select or radio options, the whole options card is hidden.
			optionsCard.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < selectOptions.size(); i++) {
				ProductOption option = selectOptions.get(i);
				Button button = new Button(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				button.setBackgroundColor(getResources().getColor(
						android.R.color.white));
				button.setTextColor(getResources().getColor(
						R.color.app_grey_color));

				button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_navigation_expand_more, 0); // right
				button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				button.setLayoutParams(layoutParams);
				if (option.getName() != null) {
					button.setText(Html.fromHtml(option.getName()));
				}

				// The tag holds the ProductOption itself. showOptionDialog reads it back, and
				// validateSelections finds this button with findViewWithTag(option).
				button.setTag(option);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOptionDialog(v);
					}
				});

				optionsLayout.addView(button);

				// Separators go only between buttons, so three options give three buttons and two
				// one-dp lines.
				if (i < selectOptions.size() - 1) {
					View separation = new View(activity);
					ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelOffset(
									R.dimen.one_dp));
					separation.setLayoutParams(layoutParams2);

					separation.setBackgroundColor(getResources().getColor(
							R.color.common_border_color));
					optionsLayout.addView(separation);
				}
			}
		}
	}

	/**
	 * Walks the select and radio options in order and stops at the first required one with no
	 * choice. For that option it shows a dialog, puts an error on its button and returns false.
	 * Returns true when nothing is missing, including when there are no such options.
	 */
	final boolean validateSelections() {

		boolean canContinue = true;
		ArrayList<ProductOption> selectOptions = filterSelectOptions(productOptions);

		if (selectOptions.size() != 0) {
			for (int i = 0; i < selectOptions.size(); i++) {
				ProductOption option = selectOptions.get(i);
				// Set to true below when the option has no choice yet.
				boolean isSelected = false;
				if (option.getType().equalsIgnoreCase("radio")) {
					if (this.selectedRadio == null) {
						isSelected = true;
					}
				} else {
					if (selectedOptions == null
							|| !selectedOptions.containsKey(option.getProductOptionId())) {
						isSelected = true;
					}
				}
				// Works because renderSelectOptions tagged a button with this same ProductOption;
				// both come from productOptions.
				Button button = (Button) optionsLayout.findViewWithTag(option);
				if (isSelected && option.getRequired() == 1) {
					new AlertDialog.Builder(activity)
							.setTitle("Message")
							.setMessage("Please Select " + option.getName())
							.setCancelable(true).show();

					button.setFocusable(true);
					button.setFocusableInTouchMode(true);
					button.requestFocus();
					button.setError(getString(R.string.error_field_required));

					canContinue = false;
					break;
				} else {
					// Options before the missing one have their errors cleared. Options after the
					// break keep whatever error they had.
					button.setError(null);
				}
			}
		}
		return canContinue;
	}

	/**
	 * Returns true when product_stock parses to a number above 0. A value containing "null" counts
	 * as 0 and returns false. Any exception, such as a missing key or a non-numeric string,
	 * returns true.
	 */
	public boolean isInStock() {
		try {
			int stock = (product.getString("product_stock") == null
					|| product.getString("product_stock").contains("null")) ? 0
					: Integer.parseInt(product.getString("product_stock"));
			if (stock > 0) {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * Initialize our view with product details
	 */
	void populateDetails() throws JSONException {

		// The model is appended in parentheses unless product_model contains "null". For example,
		// name "Lamp" with model "X2" gives "Lamp( X2 )".
		if (product.getString("product_model") == null
				|| product.getString("product_model").contains("null")) {
			nameView.setText(product.getString("product_name"));
		} else {
			nameView.setText(product.getString("product_name") + "( "
					+ product.getString("product_model") + " )");
		}

		// When product_stock contains "null", this whole block is skipped and the stock views and
		// banner stay as they were.
		if (product.getString("product_stock") != null
				&& !product.getString("product_stock").contains("null")) {

			int stock = product.getInt("product_stock");

			// The out-of-stock banner is hidden only when stock is above 0 and product_available
			// is 1. optInt yields 0 for a missing key, which shows the banner.
			if (stock > 0 & product.optInt("product_available") == 1) {
				outOfStockLayout.setVisibility(View.GONE);
			} else {
				outOfStockLayout.setVisibility(View.VISIBLE);
			}

			if (stock > 0) {
				stockStatus.setText("Stock available");
				stockCount.setText("(" + stock + ")");
			} else {
				stockStatus.setText("Stock not available");
				stockCount.setText("(" + stock + ")");

			}
		}

		// A favorite value containing "null" or equal to 0 maps to 0; any other value maps to 1.
		int isFavorite = (product.getString("favorite") == null || product
				.getString("favorite").contains("null")) ? 0 : product
				.getInt("favorite") == 0 ? 0 : 1;

		if (1 == isFavorite) {
			favoriteIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_action_favorite));
		} else {
			favoriteIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_action_favorite_outline));
		}
		favoriteIcon.setOnClickListener(new FavoriteClickListener(this));

		JSONArray productImages = product.getJSONArray("images");
		// The first image goes into the large switcher, and the loop below adds a thumbnail for
		// every image.
		if (productImages.length() > 0) {
			new ImageLoadTask(imageSwitcher, imageCache)
					.execute((String) productImages.get(0));
		}
		imageSwitcher.setOnClickListener(new ZoomClickListener(this, productImages));

		// product images
		imagesLayout.removeAllViews();
		for (int i = 0; i < productImages.length(); ++i) {

			// Thumbnails are 150 dp square, so a density of 2.0 gives 300 by 300 pixels.
			final float scale = getResources().getDisplayMetrics().density;

			ImageView imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					(int) (150 * scale), (int) (150 * scale)));
			int margin = getResources().getDimensionPixelOffset(
					R.dimen.small_margin);
			imageView.setPadding(margin, margin, margin, margin);
			// The id is the image's index, which ImageClickListener uses to pick the URL from
			// productImages.
			imageView.setId(i);
			imageView.setOnClickListener(new ImageClickListener(
					this, productImages));

			imagesLayout.addView(imageView);
			new ImageLoadTask(imageView, imageCache)
					.execute((String) productImages.get(i));

			View separation = new View(activity);
			ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
					getResources().getDimensionPixelOffset(
							R.dimen.scroller_image_gutter),
					ViewGroup.LayoutParams.MATCH_PARENT);
			separation.setLayoutParams(layoutParams2);

			separation.setBackgroundColor(getResources().getColor(
					R.color.common_border_color));
			imagesLayout.addView(separation);
		}

		// brief info
		String description = product.getString("product_brief");
		this.briefView.setText(Html.fromHtml(description));

		// Without usable price HTML, the currency and plain price are shown in bold. Otherwise the
		// HTML is rendered with StrikeTagHandler passed as the tag handler.
		if (product.optString("product_price_html") == null
				|| product.optString("product_price_html").contains("null")
				|| product.optString("product_price_html").length() == 0) {

			// Update the text
			this.priceView.setText(product.optString("price_currency") + " "
					+ product.optString("product_price"));
			this.priceView.setTypeface(null, Typeface.BOLD);

		} else {

			// Update the text
			String htmlText = product.optString("product_price_html");
			this.priceView.setText(Html.fromHtml(htmlText, null,
					new StrikeTagHandler(this)));
		}

		// ask question
		this.askQuestionButton.setOnClickListener(new AskQuestionClickListener(
				this));

		// A rating containing "null" shows as 0 stars.
		float rating = (product.getString("product_rating") == null || product
				.getString("product_rating").contains("null")) ? 0 : (float) product
				.getDouble("product_rating");
		this.ratingBar.setRating(rating);

		// reviews
		this.reviewsButton.setOnClickListener(new ReviewClickListener(this));

		this.descriptionButton.setOnClickListener(new DescriptionClickListener(
				this));

		// options layout
		JSONArray productOptionsArray = product.getJSONArray("product_options");

		// productOptions is rebuilt from scratch on each load, while selectedOptions and
		// selectedRadio keep their contents.
		productOptions.clear();
		for (int i = 0; i < productOptionsArray.length(); i++) {
			JSONObject object = productOptionsArray.getJSONObject(i);
			ProductOption option = new ProductOption();
			option.setProductOptionId(object.getString("product_option_id"));
			option.setOptionId(object.getString("option_id"));
			option.setName(object.getString("name"));
			option.setType(object.getString("type"));
			option.setValue(object.getString("value"));
			// validateSelections treats an option as required only when this value is 1.
			option.setRequired(object.getInt("required"));
			ArrayList<OptionValue> productOptionValues = new ArrayList<OptionValue>();

			JSONArray optionsArray = object.getJSONArray("product_option_value");
			for (int j = 0; j < optionsArray.length(); j++) {
				JSONObject optionObject = optionsArray.getJSONObject(j);
				OptionValue value = new OptionValue();

				value.setProductOptionValueId(optionObject.getString("product_option_value_id"));
				value.setOptionValueId(optionObject.getString("option_value_id"));
				value.setName(optionObject.getString("name"));

				value.setPrice(optionObject.getString("price"));
				value.setPricePrefix(optionObject.getString("price_prefix"));

				productOptionValues.add(value);
			}

			option.setOptionValues(productOptionValues);

			productOptions.add(option);
		}

		Log.d("TAG",
				"-------------productOptions size ----------: "
						+ productOptions.size());
		this.renderSelectOptions(productOptions);

		// sellerInfo
		this.sellerInfoView.setText(Html.fromHtml(product
				.getString("product_seller_info")));

		JSONArray moreProducts = product.getJSONArray("seller_more_products");
		ArrayList<JSONObject> data = new ArrayList<JSONObject>();
		// Seller products are copied in reverse order, so [a, b, c] in the JSON is listed as c, b,
		// a.
		for (int i = moreProducts.length() - 1; i >= 0; --i) {
			data.add(moreProducts.getJSONObject(i));
		}

		this.sellerAdapter = new ProductListAdapter(this,
				getActivity(),
				R.layout.layout_seller_more_product_grid, data, imageCache);

		this.moreProductsGrid.setFocusable(false);
		this.moreProductsGrid.setExpanded(true);

		this.moreProductsGrid.setAdapter(sellerAdapter);
		this.sellerAdapter.notifyDataSetChanged();
		this.moreProductsGrid
				.setOnItemClickListener(new ProductClickListener(activity));

	}

	@Override
	public View makeView() {
		// Called by the ImageSwitcher to build each of its child views. setFactory in onCreateView
		// triggers it, so it runs while the view is being created.
		View iView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.switcher_view, null,
				false);

		ImageView myImageView = (ImageView) iView.findViewById(R.id.ivSwitcher);
		myImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		myImageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		myImageView.setBackgroundColor(Color.WHITE);

		return myImageView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException if the host is not an ActionBarActivity.
		this.activity = (ActionBarActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// find the retained fragment on activity restarts
		RetainFragment dataFragment = RetainFragment.getOrCreate(getFragmentManager());

		// The cache lives in the retained fragment, so bitmaps survive the activity being
		// recreated. It is created and stored there only when none exists yet.
		imageCache = dataFragment.imageCache;

		// create the cache only if retained fragment doesn't hold one
		if (imageCache == null) {
			// getMemoryClass is in megabytes. A 64 MB class gives 67,108,864 bytes and a cache
			// budget of one eighth, 8,388,608 bytes, which ProductImageCache counts by bitmap byte
			// size.
			int maxMemory = ((ActivityManager) getActivity()
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass()
					* 1024
					* 1024;

			// Use 1/8th of the available memory for this cache.
			int cacheSize = maxMemory / 8;
			imageCache = new ProductImageCache(this, cacheSize);

			// save the cache to retained fragment
			dataFragment.imageCache = imageCache;
		}

		View view = inflater.inflate(R.layout.fragment_product_details, container, false);
		// Reset so that the onResume right after this view is created does not start a second
		// load.
		this.skipNextResume = false;

		// horizontal scrolling images
		HorizontalScrollView scrollView = (HorizontalScrollView) view
				.findViewById(R.id.product_image_scroll);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

		// options layout
		this.optionsCard = (CardView) view.findViewById(R.id.llOptions);

		rootLayout = (RelativeLayout) view.findViewById(R.id.root_details);
		progressWheel = (ProgressWheel)view.findViewById(R.id.progress);
		nameView = (TextView) view.findViewById(R.id.product_txt_name);
		stockStatus = (TextView) view.findViewById(R.id.tvStock);
		stockCount = (TextView) view.findViewById(R.id.tvStockCount);
		favoriteIcon = (ImageView) view.findViewById(R.id.product_favorite);

		this.imagesLayout = (LinearLayout) view
				.findViewById(R.id.product_images_layout);
		this.briefView = (TextView) view.findViewById(R.id.product_brief_info);
		priceView = (TextView) view.findViewById(R.id.product_txt_price);
		ratingBar = (RatingBar) view.findViewById(R.id.product_rating_bar);
		reviewsButton = (LinearLayout) view
				.findViewById(R.id.product_btn_reviews);
		descriptionButton = (Button) view
				.findViewById(R.id.product_btn_description);

		this.optionsLayout = (LinearLayout) view
				.findViewById(R.id.product_layout_options);
		sellerInfoView = (TextView) view
				.findViewById(R.id.product_txt_seller_info);
		moreProductsGrid = (ExpandableHeightGridView) view
				.findViewById(R.id.product_more_from_seller);
		askQuestionButton = (Button) view
				.findViewById(R.id.product_btn_ask_question);
		addToCartButton = (Button) view.findViewById(R.id.product_btn_to_cart);
		sellerButton = (Button) view.findViewById(R.id.product_btn_seller);

		outOfStockLayout = (LinearLayout) view.findViewById(R.id.llOutOfStock);

		imageSwitcher = (ImageSwitcher) view.findViewById(R.id.imageSwitcher1);
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_out));

		// The content root starts hidden.
		rootLayout.setVisibility(View.GONE);

		// Add to cart
		addToCartButton.setOnClickListener(new CartClickListener(this));

		sellerButton.setOnClickListener(new StoreClickListener(this));

		// The argument JSON fills the header straight away, before the full product data arrives.
		Bundle args = getArguments();
		try {
			JSONObject object = new JSONObject(args
					.getString("product_object"));

			// If parsing fails, productId keeps its previous value (0 for a new fragment), and
			// that id is still requested below.
			this.productId = object.getInt("product_id");
			productName = object.getString("product_name");
			nameView.setText(object.getString("product_name"));
			activity.setTitle(object.getString("product_name"));

			int isFavorite = object.getInt("favorite");

			if (1 == isFavorite) {
				favoriteIcon.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_action_favorite));
			} else {
				favoriteIcon.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_action_favorite_outline));
			}

			ImageView imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					getResources().getDimensionPixelOffset(
							R.dimen.scroller_image_width)));
			new ImageLoadTask(imageView, imageCache).execute(object
					.getString("product_image"));

			View separation = new View(activity);
			ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
					getResources().getDimensionPixelOffset(
							R.dimen.scroller_image_gutter),
					ViewGroup.LayoutParams.MATCH_PARENT);
			separation.setLayoutParams(layoutParams2);

			separation.setBackgroundColor(getResources().getColor(
					R.color.common_border_color));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Starts loading the full product for productId.
		new GetProductDataTask(this,
				activity).execute(String.valueOf(productId));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume after onCreateView only sets the flag, because onCreateView has just
		// started a load. Later resumes reload when the app's cart count differs. For example, a
		// count of 2 with lastCartCount 0 triggers a reload and records 2; further resumes with 2
		// do nothing.
		if (!skipNextResume) {
			skipNextResume = true;
			return;
		}

		Yocart yocart = (Yocart) getActivity().getApplication();

		final int cartCount = yocart.getCartCount();
		if (lastCartCount != cartCount) {
			// Cart count changed. Reload product data
			this.lastCartCount = cartCount;
			new GetProductDataTask(this,
					activity).execute(String.valueOf(productId));
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the product JSON as a string under "productDataString".
		if (product != null) {
			outState.putString("productDataString", product.toString());
		}

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}

}
