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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import shop.ShopServer;

/**
 * The app's start against the shop stand-in: splash, then the home screen and its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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

    /** Writes a PNG of the activity's screen into target/screens/ and prints the texts it shows. */
    static void showScreen(android.app.Activity activity, String name) throws java.io.IOException {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + file + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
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
        showScreen(main, "home");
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
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        showScreen(main, "drawer");
        drawer.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
