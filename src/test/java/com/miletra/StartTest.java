/*
 * Checks how the app starts: the splash hands over to the home screen, whose sections and toolbar
 * come from the shop's data, and a guest's drawer lists its entries and opens login. showScreen
 * saves images of the home screen and the open drawer.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.activity.LoginActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app's start against the shop stand-in: splash, then the home screen and its drawer.
 */
public class StartTest extends AppTest {
    /** The README's start command: splash, home screen and drawer, written to target/screens. */
    @Test
    public void splashLeadsToHomeWithTheShopsSections() throws Exception {
        // setup takes the splash screen through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times at 50 ms intervals, about five seconds in all, and runs the main
        // looper each round until the splash starts its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The splash finishes itself once it has handed over to the home screen.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.list_main);
        // The home list holds three sections; row 0 is a category with a banner and product cells,
        // and row 1 lists shops.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Garden favourites", ((TextView) first.findViewById(R.id.item_category_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_banner).getVisibility());
        TextView name = first.findViewById(R.id.item_ll_products).findViewById(R.id.item_product_name);
        assertEquals("Garden Gloves", name.getText().toString());
        View shops = list.getAdapter().getView(1, null, list);
        assertEquals("Green Garden", ((TextView) shops.findViewById(R.id.item_product_name)).getText().toString());
        // The toolbar's search action shows its word.
        java.util.ArrayList<View> search = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views by their text, so exactly one toolbar view shows the
        // word.
        main.findViewById(R.id.toolbar).findViewsWithText(search, "Search", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, search.size());
        showScreen(main, "home");
    }

    @Test
    public void guestDrawerOffersHomeLoginAndCategoriesAndOpensLogin() throws Exception {
        MainActivity main = startMain();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Four entries, and the titles are read from position 1 onward, so Login is at position 2.
        assertEquals(4, drawer.getAdapter().getCount());
        String[] titles = {"Home", "Login", "Categories"};
        for (int i = 0; i < titles.length; i++) {
            View row = drawer.getAdapter().getView(i + 1, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.nav_title)).getText().toString());
        }
        openDrawer(main);
        showScreen(main, "drawer");
        // Clicks position 2, the Login entry, with no view passed in.
        drawer.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
