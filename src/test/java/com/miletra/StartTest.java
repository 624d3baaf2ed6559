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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import shop.ShopServer;

/**
 * The app's start against the shop stand-in: splash, then the home screen and its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ShopServer shop;

    @BeforeClass
    public static void startShop() throws Exception {
        shop = new ShopServer(ShopServer.PORT).start();
    }

    @AfterClass
    public static void stopShop() {
        shop.stop();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    static MainActivity startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        final ListView list = (ListView) main.findViewById(R.id.list_main);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void splashLeadsToHomeWithTheShopsSections() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.list_main);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Garden favourites", ((TextView) first.findViewById(R.id.item_category_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_banner).getVisibility());
        TextView name = first.findViewById(R.id.item_ll_products).findViewById(R.id.item_product_name);
        assertEquals("Garden Gloves", name.getText().toString());
        View shops = list.getAdapter().getView(1, null, list);
        assertEquals("Green Garden", ((TextView) shops.findViewById(R.id.item_product_name)).getText().toString());
    }

    @Test
    public void guestDrawerOffersHomeLoginAndCategoriesAndOpensLogin() throws Exception {
        MainActivity main = startMain();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
        String[] titles = {"Home", "Login", "Categories"};
        for (int i = 0; i < titles.length; i++) {
            View row = drawer.getAdapter().getView(i + 1, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.nav_title)).getText().toString());
        }
        drawer.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
