/*
 * Base class of the UI tests: before each test a new ShopServer is started, after it that server
 * is stopped, and the test drives the app through static helpers. Timing rests on idleUntil and
 * settle, which alternate main looper time with real sleeps so that background threads and HTTP
 * calls to the local server can finish. A screen change is followed by taking the next started
 * intent from the shadow (started) and building that activity (start, next, launch); logIn chains
 * these from the home screen through the login form. The remaining helpers read views, dialogs,
 * toasts, fragments and private fields.
 */
package com.miletra;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.activity.LoginActivity;
import com.miletra.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Runs the app under Robolectric against a fresh shop stand-in for each test, with the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * The account the tests log in with; logIn() and the direct HTTP logins use these.
     */
    static final String EMAIL = "demo@miletra.test";
    static final String PASSWORD = "demo1234";
    /**
     * Built anew in each test's startShop; CartTest stops and restarts this same object to make
     * the shop unreachable and reachable again.
     */
    ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer(ShopServer.PORT).start();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks and HTTP calls finish. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 25 ms of looper time plus a 25 ms sleep, so at least 15 s of
        // sleep, then it gives up without failing; callers assert afterwards, so a timeout shows
        // as that assertion's failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // A last idle runs whatever the final check queued, so callers see settled views.
        ShadowLooper.idleMainLooper();
    }

    /** Gives a request that should change nothing a second to answer. */
    static void settle() throws InterruptedException {
        // Always 40 rounds of a 25 ms sleep, about one second, with no way to stop early.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views are ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and launches that one. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return launch(from, type).get();
    }

    /** As next, keeping the controller, so that the screen can be paused and resumed as Back does. */
    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) throws InterruptedException {
        // The controller lets callers pause and resume the screen afterwards.
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    /** Waits for the activity to start another one of this type and returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once; the one-slot array lets the lambda hand it out.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("nothing was started", started[0]);
        // A different screen fails here, by class name, instead of at a later cast.
        org.junit.Assert.assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.list_main);
        // Home counts as ready once the main list's adapter holds rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the drawer row with this title. */
    static void tapDrawer(MainActivity main, String title) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Each drawer row is made afresh from the adapter to read its title, so the drawer need
        // not be open or laid out; that view is passed as the clicked row.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView name = row.findViewById(R.id.nav_title);
            if (name != null && title.contentEquals(name.getText())) {
                drawer.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test with the missing title rather than tapping nothing.
        throw new AssertionError("no drawer row " + title);
    }

    /** Opens the drawer as a swipe does: the slide runs over drawn frames. */
    static void openDrawer(MainActivity main) {
        android.support.v4.widget.DrawerLayout layout = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.left_drawer);
        // openDrawer only starts the slide; drawing the decor view into a bitmap, with 16 ms of
        // looper time per frame for up to 100 frames, lets the animation run until isDrawerOpen
        // holds.
        layout.openDrawer(drawer);
        View root = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !layout.isDrawerOpen(drawer); i++) {
            root.draw(frame);
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        org.junit.Assert.assertTrue(layout.isDrawerOpen(drawer));
    }

    /** From the app's start: the drawer's Login, then e-mail and password; returns the home screen that follows. */
    static MainActivity logIn(String email, String password) throws InterruptedException {
        MainActivity main = startMain();
        tapDrawer(main, "Login");
        LoginActivity login = next(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The login screen is expected to start a new home screen, which becomes the result.
        return next(login, MainActivity.class);
    }

    static MainActivity logIn() throws InterruptedException {
        // The home screen after login loads its list anew, so this waits for its rows too.
        MainActivity main = logIn(EMAIL, PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.list_main);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    static Dialog latestDialog() {
        // The newest dialog of any activity, so callers must have just opened the one they mean.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Writes a PNG of the activity's screen into target/screens/ and prints the texts it shows. */
    static void showScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the test run's working directory; missing
        // parent directories are made.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + file + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with everything under it, so only texts a user
        // could see are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** A field of the app's own code that no view shows. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own runtime class, not its superclasses,
            // so the field must be declared there.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Wrong names or access problems fail the test.
            throw new AssertionError(e);
        }
    }

    static android.support.v4.app.Fragment fragment(Activity activity) {
        // The support fragment now in the container view, or null if none is there.
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the list's adapter holds rows and returns it. */
    static android.widget.ListAdapter rows(android.widget.AbsListView list) throws InterruptedException {
        // Same readiness rule as the home list, for any list.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter();
    }

    static String toast() {
        // Text of the newest toast of the whole run, so a stale toast can still match.
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
