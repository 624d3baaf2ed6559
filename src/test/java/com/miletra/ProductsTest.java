/*
 * Covers browsing: categories leading through sub-categories to a product grid, a home section's
 * show-all list and its paging, search with suggestions and results, and favourites toggled from
 * several screens. The helpers read rows through AppTest's rows, and grid and name are reused by
 * the store tests. Some tests edit the server's data map, read through field, before any screen
 * opens, so the first load already sees the change. Where a test must pause, resume or destroy a
 * screen, it drives the lifecycle by hand through ActivityController.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletra.activity.CategoriesActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.ProductDetailsActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Categories, product lists with paging, search with suggestions and favourites.
 */
public class ProductsTest extends AppTest {

    static ListAdapter grid(ProductsActivity products) throws InterruptedException {
        return rows((GridView) products.findViewById(R.id.gridProducts));
    }

    /**
     * getView with a null convert view and parent builds a throwaway row just to read its product
     * name.
     */
    static String name(ListAdapter adapter, int i) {
        return text(adapter.getView(i, null, null), R.id.item_product_name);
    }

    private static ListAdapter categories(CategoriesActivity activity) throws InterruptedException {
        return rows((ListView) activity.findViewById(R.id.list_categories));
    }

    @Test
    public void categoriesLeadThroughSubCategoriesToTheirProducts() throws Exception {
        MainActivity main = startMain();
        tapDrawer(main, "Categories");
        CategoriesActivity top = next(main, CategoriesActivity.class);
        ListAdapter rows = categories(top);
        // Three top categories; each label carries its product count in parentheses.
        assertEquals(3, rows.getCount());
        assertEquals("Electronics (3)", text(rows.getView(1, null, null), R.id.item_category_name));

        ListView list = (ListView) top.findViewById(R.id.list_categories);
        // Clicking row 1 opens a second CategoriesActivity that lists that category's
        // sub-categories.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        CategoriesActivity electronics = next(top, CategoriesActivity.class);
        rows = categories(electronics);
        assertEquals("Cables (2)", text(rows.getView(1, null, null), R.id.item_category_name));

        // A sub-category's show-all button opens its products, with the sub-category's name as the
        // title.
        rows.getView(1, null, null).findViewById(R.id.item_button_show_all).performClick();
        ProductsActivity cables = next(electronics, ProductsActivity.class);
        assertEquals("Cables", cables.getTitle().toString());
        ListAdapter products = grid(cables);
        assertEquals(2, products.getCount());
        assertEquals("USB Cable", name(products, 0));
    }

    @Test
    public void showAllOnHomeListsTheKeywordsProductsAndPagingEnds() throws Exception {
        MainActivity main = startMain();
        ListView home = (ListView) main.findViewById(R.id.list_main);
        home.getAdapter().getView(0, null, home).findViewById(R.id.item_button_show_all).performClick();
        ProductsActivity garden = next(main, ProductsActivity.class);
        ListAdapter products = grid(garden);
        assertEquals(2, products.getCount());
        assertEquals("Garden Gloves", name(products, 0));
        // The grid shows all it holds, so the next page is asked for; it is empty and paging ends.
        Object fragment = fragment(garden);
        idleUntil(() -> (Boolean) field(fragment, "noMoreProducts"));
        assertEquals(true, field(fragment, "noMoreProducts"));
        assertEquals(2, products.getCount());
    }

    /** Scrolls the grid to its last row and waits for the next page to be asked for and shown. */
    private static void scrollToEnd(GridView grid) throws InterruptedException {
        // Selecting the last position brings the grid's end into view, which triggers the next
        // page request; settle lets that request finish.
        grid.setSelection(grid.getCount() - 1);
        settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLongListReloadsFromItsFirstPageAfterAFavouriteAndPagesAgain() throws Exception {
        java.util.List<Object> catalogue = (java.util.List<Object>) ((java.util.Map<String, Object>) field(shop, "data")).get("products");
        for (int i = 1; i <= 45; i++) {
            // Each copy of product 0 gets ids 1001 to 1045 and a name that contains "watering", so
            // the search matches 45 copies plus the original, 46 in all.
            java.util.Map<String, Object> copy = new java.util.HashMap<>((java.util.Map<String, Object>) catalogue.get(0));
            copy.put("id", 1000 + i);
            copy.put("name", "Annulled-range Watering Can " + i); // "null" in a name empties no list
            catalogue.add(copy);
        }
        MainActivity main = logIn();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = next(main, SearchActivity.class);
        ((AutoCompleteTextView) search.findViewById(R.id.search_text_view)).setText("watering");
        search.findViewById(R.id.search_image_button).performClick();
        // launch returns a controller, which lets the test pause and resume the results screen
        // later.
        ActivityController<ProductsActivity> results = launch(search, ProductsActivity.class);
        GridView grid = (GridView) results.get().findViewById(R.id.gridProducts);
        // The first page holds 40 results; one scroll brings the other 6, and the second scroll
        // reaches the end of paging.
        assertEquals(40, rows(grid).getCount());
        scrollToEnd(grid);
        assertEquals(46, grid.getAdapter().getCount());
        scrollToEnd(grid);

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ProductDetailsActivity page = next(results.get(), ProductDetailsActivity.class);
        idleUntil(() -> page.findViewById(R.id.root_details).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.product_favorite).performClick();
        idleUntil(() -> "Added to favorites".equals(toast()));
        // A pause and resume makes the results reload from the first page, as the drop back to 40
        // shows.
        results.pause().resume();
        idleUntil(() -> grid.getAdapter().getCount() == 40);
        assertEquals(40, grid.getAdapter().getCount());
        // The empty-products text stays hidden while the list reloads.
        assertEquals(View.GONE, results.get().findViewById(R.id.tvEmptyProducts).getVisibility());
        scrollToEnd(grid);
        // Paging works again after the reload, reaching all 46 results.
        assertEquals(46, grid.getAdapter().getCount());
    }

    @Test
    public void searchSuggestsAfterThreeLettersAndListsTheResults() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = next(main, SearchActivity.class);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_text_view);
        // Three letters are enough for suggestions; two matches come back.
        field.setText("pho");
        idleUntil(() -> field.getAdapter().getCount() == 2);
        assertEquals("Smart Phone X", field.getAdapter().getItem(0));
        // A word the shop doesn't know empties the list; a space is sent encoded.
        field.setText("qxz");
        idleUntil(() -> field.getAdapter().getCount() == 0);
        assertEquals(0, field.getAdapter().getCount());
        field.setText("phone ch");
        idleUntil(() -> field.getAdapter().getCount() == 1);
        assertEquals("Phone Charger", field.getAdapter().getItem(0));

        search.findViewById(R.id.search_image_button).performClick();
        ProductsActivity results = next(search, ProductsActivity.class);
        assertEquals("Phone Charger", name(grid(results), 0));
        // The search screen finishes itself once it has started the results.
        assertTrue(search.isFinishing());
    }

    @Test
    public void favouritesAreToggledOnHomeCategoriesAndTheFavouritesList() throws Exception {
        MainActivity main = logIn();
        ListView home = (ListView) main.findViewById(R.id.list_main);
        View row = home.getAdapter().getView(0, null, home);
        // The heart on the first product cell of home row 0.
        row.findViewById(R.id.item_ll_products).findViewById(R.id.item_product_favorite).performClick();
        idleUntil(() -> "Added to favorites".equals(toast()));
        assertEquals("Added to favorites", toast());

        tapDrawer(main, "Categories");
        // A controller is used here so the category screens' lifecycles can be driven by hand
        // below.
        ActivityController<CategoriesActivity> top = launch(main, CategoriesActivity.class);
        // A visit to a sub-level first: back on the top level, its hearts still answer.
        ListView list = (ListView) top.get().findViewById(R.id.list_categories);
        list.performItemClick(categories(top.get()).getView(1, null, list), 1, 1);
        ActivityController<CategoriesActivity> electronics = launch(top.get(), CategoriesActivity.class);
        categories(electronics.get());
        // Pauses the top level, fully destroys the sub-level, then resumes the top, the order a
        // back press runs; the heart tap afterwards must still work.
        top.pause();
        electronics.pause().stop().destroy();
        top.resume();
        View garden = categories(top.get()).getView(0, null, null);
        garden.findViewById(R.id.item_ll_products).findViewById(R.id.item_product_favorite).performClick();
        // The second toast of this test, following the one from home.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Added to favorites", toast());

        tapDrawer(main, "Favorites");
        ProductsActivity favourites = next(main, ProductsActivity.class);
        ListAdapter products = grid(favourites);
        // Both favourites added above are listed.
        assertEquals(2, products.getCount());
        assertEquals("Watering Can", name(products, 0));
        products.getView(0, null, null).findViewById(R.id.item_product_favorite).performClick();
        // Removing a favourite from this list drops it from the grid, leaving one product.
        idleUntil(() -> products.getCount() == 1);
        assertEquals("Removed from favorites", toast());
        assertEquals("Garden Gloves", name(products, 0));
    }

    @Test
    public void aGuestsFavouriteTapAsksForLogin() throws Exception {
        MainActivity main = startMain();
        ListView home = (ListView) main.findViewById(R.id.list_main);
        home.getAdapter().getView(0, null, home).findViewById(R.id.item_product_favorite).performClick();
        // A guest's tap is refused with a toast straight away.
        assertEquals("You must login first", toast());
    }

    @Test
    public void bannerActionOneOpensItsPage() throws Exception {
        MainActivity main = startMain();
        ListView home = (ListView) main.findViewById(R.id.list_main);
        // Home row 2's banner starts an ACTION_VIEW intent aimed at the product's description URL.
        home.getAdapter().getView(2, null, home).findViewById(R.id.item_banner).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/product-description/201"));
    }
}
