/*
 * Tests the product page and the screens it leads to: the zoom gallery, the description, reviews
 * and the question form. Most tests open it through smartPhone, which taps cell 0 of home section
 * 2 and waits until the details root is visible, so every assertion reads loaded data.
 * RealViewAnimator is applied only to the image test, so that the framework's own switcher code
 * picks the view that is shown. findPager searches the zoom screen's view tree for its pager. send
 * is shared with the store tests and returns the toast that a send produced.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.activity.ContentDisplayActivity;
import com.miletra.activity.ImageZoomActiivty;
import com.miletra.activity.MainActivity;
import com.miletra.activity.ProductDetailsActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.activity.QuestionActivity;
import com.miletra.activity.ReviewActivity;
import com.miletra.activity.StoreActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

/**
 * The product page: details, images and gallery, favourite, description, reviews, asking the seller.
 */
public class ProductPageTest extends AppTest {

    /** Taps a product cell of a home section and waits for the product's data. */
    static ProductDetailsActivity openFromHome(MainActivity main, int section, int cell) throws InterruptedException {
        // The home adapter builds the section's row, and item_ll_products holds one cell per
        // product; clicking a cell starts the product page.
        ListView home = (ListView) main.findViewById(R.id.list_main);
        ViewGroup cells = home.getAdapter().getView(section, null, home).findViewById(R.id.item_ll_products);
        cells.getChildAt(cell).performClick();
        ProductDetailsActivity page = next(main, ProductDetailsActivity.class);
        // root_details only turns visible once the product's data is shown, so callers get a
        // filled page.
        idleUntil(() -> page.findViewById(R.id.root_details).getVisibility() == View.VISIBLE);
        return page;
    }

    static ProductDetailsActivity smartPhone(MainActivity main) throws InterruptedException {
        // Section 2, cell 0 is the product with model M-201 that the tests below expect.
        return openFromHome(main, 2, 0);
    }

    @Test
    public void aHomeCellOpensThePageWithItsDetailsAndSellersProducts() throws Exception {
        ProductDetailsActivity page = smartPhone(startMain());
        assertEquals("Smart Phone X( M-201 )", text(page, R.id.product_txt_name));
        assertEquals("$ 299.00", text(page, R.id.product_txt_price));
        // The element is GONE for an in-stock product; the next test expects VISIBLE for an
        // out-of-stock one.
        assertEquals(View.GONE, page.findViewById(R.id.llOutOfStock).getVisibility());
        assertTrue(text(page, R.id.product_txt_seller_info).contains("Tech Corner"));
        ListAdapter more = ((GridView) page.findViewById(R.id.product_more_from_seller)).getAdapter();
        // The seller's other products fill a grid of two.
        assertEquals(2, more.getCount());
        showScreen(page, "product");
    }

    @Test
    public void aListTileOpensThePageAndAnOutOfStockProductSaysSo() throws Exception {
        MainActivity main = startMain();
        ListView home = (ListView) main.findViewById(R.id.list_main);
        // Row 0's show-all button opens that section's full product grid.
        home.getAdapter().getView(0, null, home).findViewById(R.id.item_button_show_all).performClick();
        ProductsActivity list = next(main, ProductsActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gridProducts);
        // rows is called only so that the grid is populated before the click; its returned adapter
        // is not used.
        rows(grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ProductDetailsActivity page = next(list, ProductDetailsActivity.class);
        idleUntil(() -> page.findViewById(R.id.root_details).getVisibility() == View.VISIBLE);
        assertEquals("Garden Gloves( M-102 )", text(page, R.id.product_txt_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llOutOfStock).getVisibility());
    }

    @Test
    @Config(shadows = RealViewAnimator.class)
    public void aThumbnailShowsLargeAndTheLargeImageOpensTheZoomGallery() throws Exception {
        ProductDetailsActivity page = smartPhone(startMain());
        ViewGroup thumbnails = (ViewGroup) page.findViewById(R.id.product_images_layout);
        assertEquals(4, thumbnails.getChildCount()); // two images, each with a gutter
        View switcher = page.findViewById(R.id.imageSwitcher1);
        android.widget.ImageSwitcher large = (android.widget.ImageSwitcher) switcher;
        // Waits until the switcher shows the colour expected of the first image, as read by
        // shownColor.
        idleUntil(() -> shownColor(large) == 0xFF757575);
        assertEquals(0xFF757575, shownColor(large)); // the first image
        // Child 2 is the second image's thumbnail, because each image is followed by a gutter
        // view.
        thumbnails.getChildAt(2).performClick();
        idleUntil(() -> shownColor(large) == 0xFF00897B);
        assertEquals(0xFF00897B, shownColor(large));

        // A click on the large image opens the zoom gallery, titled with the product's name.
        switcher.performClick();
        ImageZoomActiivty zoom = next(page, ImageZoomActiivty.class);
        assertEquals("Smart Phone X( M-201 )", zoom.getTitle().toString());
        ViewPager pager = findPager(zoom.findViewById(R.id.scroll_gallery_view));
        // The pager has one page for each of the product's two images.
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** The colour of the image that the switcher shows. */
    private static int shownColor(android.widget.ImageSwitcher switcher) {
        // Either cast throws, failing the test, if the switcher's current view is not an ImageView
        // holding a BitmapDrawable.
        android.graphics.drawable.Drawable image = ((android.widget.ImageView) switcher.getCurrentView()).getDrawable();
        // Reads the pixel at (1, 1), so the bitmap must be at least 2 by 2 pixels.
        return ((android.graphics.drawable.BitmapDrawable) image).getBitmap().getPixel(1, 1);
    }

    /**
     * Robolectric's switchers count their shown view apart from the field that picks the next one,
     * so an image switcher fills one view and shows the other; this runs the framework's own code.
     */
    @Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /**
     * Depth-first search that returns the first ViewPager in the tree, or null when the tree has
     * none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    @Test
    public void favouritesOnThePageAndOnASellersTile() throws Exception {
        // The user is logged in, since a guest's favourite tap only asks for a login.
        ProductDetailsActivity page = smartPhone(logIn());
        page.findViewById(R.id.product_favorite).performClick();
        // Both toasts carry the same text, so the wait counts toasts and the second wait ends only
        // on a new one.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Added to favorites", toast());

        GridView more = (GridView) page.findViewById(R.id.product_more_from_seller);
        // The heart on the seller's tile works separately from the page's own favourite button.
        more.getAdapter().getView(0, null, more).findViewById(R.id.item_product_favorite).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Added to favorites", toast());
    }

    @Test
    public void theFullDescriptionOpensAsAPage() throws Exception {
        ProductDetailsActivity page = smartPhone(startMain());
        page.findViewById(R.id.product_btn_description).performClick();
        ContentDisplayActivity content = next(page, ContentDisplayActivity.class);
        assertEquals("Smart Phone X( M-201 )", content.getTitle().toString());
        // The shadow reports the last URL loaded into the web view, which ends with the product id
        // 201.
        String url = shadowOf((WebView) content.findViewById(R.id.content_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("/product-description/201"));
        // The page is fetched directly and its text checked, since the web view renders nothing in
        // the test.
        assertTrue(LoginTest.http(url, null).contains("A fine smart phone x"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reviewsListTheProductsReviewsUntilTheLastPage() throws Exception {
        // A review whose writer left no name.
        ((java.util.List<Object>) ((java.util.Map<String, Object>) field(shop, "data")).get("reviews")).add(new java.util.HashMap<>(
                java.util.Map.of("product", 201, "by", "", "text", "Works.", "date", "2026-11-02", "rating", 4)));
        // The review added above has an empty writer name and turns up as the product's third row.
        ProductDetailsActivity page = smartPhone(startMain());
        page.findViewById(R.id.product_btn_reviews).performClick();
        ReviewActivity reviews = next(page, ReviewActivity.class);
        ListAdapter rows = rows((ListView) reviews.findViewById(R.id.list_review));
        assertEquals(3, rows.getCount());
        assertEquals("Lena", text(rows.getView(0, null, null), R.id.name_review));
        assertEquals("Works.", text(rows.getView(2, null, null), R.id.expandable_text));
        Object fragment = fragment(reviews);
        // noMoreReviews is set once the next page comes back empty; the count staying at 3 shows
        // nothing was appended and the empty view stays hidden.
        idleUntil(() -> (Boolean) field(fragment, "noMoreReviews"));
        assertEquals(3, rows.getCount());
        assertEquals(View.GONE, reviews.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void askingTheSellerSendsTheQuestion() throws Exception {
        ProductDetailsActivity page = smartPhone(logIn());
        page.findViewById(R.id.product_btn_ask_question).performClick();
        QuestionActivity question = next(page, QuestionActivity.class);
        // The subject is prefilled with "Re: " and the product's name.
        assertEquals("Re: Smart Phone X( M-201 )", text(question, R.id.etSubject));
        assertEquals("Your message is sent to Tech Corner", send(question, "Is it unlocked?"));
        // With the shop out of reach, the user is told the message was not sent.
        shop.stop();
        // send waits for any toast, so the earlier one is cleared or it would be returned at once.
        ShadowToast.reset();
        assertEquals("Message not send, try again", send(question, "Is it unlocked?"));
    }

    /** Types the message, with the field focused as the user leaves it, sends it and returns the toast. */
    static String send(QuestionActivity question, String message) throws InterruptedException {
        TextView content = (TextView) question.findViewById(R.id.etContent);
        content.setText(message);
        // Through the shadow, the content field becomes the activity's current focus, as a user's
        // tap into it would make it.
        shadowOf(question).setCurrentFocus(content);
        question.findViewById(R.id.btnSend).performClick();
        // This ends on any toast, so callers must clear toasts first when one was already shown.
        idleUntil(() -> toast() != null);
        return toast();
    }

    @Test
    public void aGuestMustLogInToAskAndTheShopLinkOpensTheShop() throws Exception {
        ProductDetailsActivity page = smartPhone(startMain());
        page.findViewById(R.id.product_btn_ask_question).performClick();
        // The guest's tap is refused with a toast at once, with no wait needed.
        assertEquals("You must login first", toast());
        // Discards the activity that the refused tap started, so the next read returns the one
        // started by the seller link.
        shadowOf(page).getNextStartedActivity();
        page.findViewById(R.id.product_btn_seller).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
        // The shop intent carries the seller's store id as a string extra.
        assertEquals("2", shop.getStringExtra(StoreActivity.EXTRA_STORE_ID));
    }
}
