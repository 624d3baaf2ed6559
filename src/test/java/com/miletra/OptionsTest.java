/*
 * Robolectric tests of product options, from a search result's product page to the cart.
 * searchAndOpen reaches a product page, pick chooses values in option dialogs, and roseOptions
 * goes one step further to the separate options screen for a product with more options. Each test
 * then checks what the server's cart holds by posting the saved token to the cart endpoint through
 * shopCart. Check boxes, a text field, date and time pickers and a file chosen after a permission
 * request all end up in one cart line. Refusals are checked both before any request, as validation
 * dialogs, and after one, as the server's error.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miletra.activity.CartActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.ProductDetailsActivity;
import com.miletra.activity.ProductOptionsActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.activity.SearchActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * Product options: the option dialog, the options screen with its pickers and file upload, add to cart.
 */
public class OptionsTest extends AppTest {

    /** From the app's start: search, then the first result's page. */
    static ActivityController<ProductDetailsActivity> searchAndOpen(MainActivity main, String query) throws InterruptedException {
        // Search is opened from the action bar menu, and the first grid result is tapped once rows
        // reports its rows.
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text_view)).setText(query);
        search.findViewById(R.id.search_image_button).performClick();
        ProductsActivity results = next(search, ProductsActivity.class);
        GridView grid = (GridView) results.findViewById(R.id.gridProducts);
        rows(grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The page is launched through a controller rather than only read from the started intent,
        // so tests can later pause and resume it.
        ActivityController<ProductDetailsActivity> page = launch(results, ProductDetailsActivity.class);
        // The page counts as loaded once its root layout becomes visible.
        idleUntil(() -> page.get().findViewById(R.id.root_details).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Taps the page's button of an option and picks a value in its dialog. */
    static void pick(ProductDetailsActivity page, String option, int value) {
        // Finds the first Button in the options layout whose label starts with the option name. It
        // taps the button, then taps the value-th child of the list in the newest dialog.
        // getChildAt counts only the rows that currently exist, so value must be one of those.
        ViewGroup options = (ViewGroup) page.findViewById(R.id.product_layout_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            View child = options.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().startsWith(option)) {
                child.performClick();
                ListView values = ((AlertDialog) latestDialog()).getListView();
                values.performItemClick(values.getChildAt(value), value, value);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** The user's cart as the shop stand-in holds it. */
    static String shopCart() throws Exception {
        // Returns the cart exactly as the server reports it, so tests can compare it before and
        // after an action or search it for option text.
        return LoginTest.http("http://127.0.0.1:8765/api/cart", "_token=" + AppUtils.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void selectAndRadioPicksGoToTheCart() throws Exception {
        ActivityController<ProductDetailsActivity> opened = searchAndOpen(logIn(), "smart");
        ProductDetailsActivity page = opened.get();
        // Value 1 of Colour and value 0 of Storage show up in the cart as "Colour:
        // White<br/>Storage: 64 GB".
        pick(page, "Colour", 1);
        pick(page, "Storage", 0);
        page.findViewById(R.id.product_btn_to_cart).performClick();
        started(page, CartActivity.class);
        assertTrue(shopCart(), shopCart().contains("Colour: White<br/>Storage: 64 GB"));
        // Back from the cart, the page loads again and shows each option once.
        ViewGroup options = (ViewGroup) page.findViewById(R.id.product_layout_options);
        // The first option view is kept before pause and resume. The wait then ends only when the
        // reload has replaced it, and the count of 3 shows that the options were not appended
        // twice.
        View before = options.getChildAt(0);
        opened.pause().resume();
        idleUntil(() -> options.getChildAt(0) != before);
        assertEquals(3, options.getChildCount()); // two buttons and a line
    }

    @Test
    public void aRequiredSelectLeftEmptyIsNotSent() throws Exception {
        ProductDetailsActivity page = searchAndOpen(logIn(), "smart").get();
        // A snapshot of the cart is taken before the tap, so it can be compared with the cart
        // afterwards.
        String before = shopCart();
        pick(page, "Storage", 0);
        page.findViewById(R.id.product_btn_to_cart).performClick();
        // Only Storage is picked, so the required Colour stops the add with a dialog. No screen
        // starts and the server's cart stays unchanged.
        assertEquals("Please Select Colour", dialogMessage());
        settle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(before, shopCart());
    }

    /**
     * Picking Size on the rose page and tapping add leads to the options screen instead of the
     * cart. Tests start there.
     */
    private static ProductOptionsActivity roseOptions() throws InterruptedException {
        ProductDetailsActivity page = searchAndOpen(logIn(), "rose").get();
        pick(page, "Size", 1);
        page.findViewById(R.id.product_btn_to_cart).performClick();
        return next(page, ProductOptionsActivity.class);
    }

    private static Button button(Activity screen, String startsWith) {
        // Returns null when no view's text starts with the prefix, which the wait for the uploaded
        // file relies on.
        return (Button) LoginTest.findByPrefix(screen.getWindow().getDecorView(), startsWith);
    }

    @Test
    public void theOptionsScreenSendsEveryKindOfOption() throws Exception {
        ProductOptionsActivity screen = roseOptions();
        ListView boxes = (ListView) screen.findViewById(R.id.ListViewCheckBox);
        // The wait is for both check box rows to exist before the first and second are ticked.
        idleUntil(() -> boxes.getChildCount() == 2);
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(1).performClick();
        // A row rebuilt as it scrolls back in keeps its tick.
        assertTrue(((CheckBox) boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.cb)).isChecked());
        ((EditText) field(fragment(screen), "textInput")).setText("Happy birthday");

        button(screen, "Select Delivery date").performClick();
        idleUntil(() -> latestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) latestDialog()).updateDate(2026, 11, 24);
        ((DatePickerDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        button(screen, "Select Delivery time").performClick();
        idleUntil(() -> latestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) latestDialog()).updateTime(9, 30);
        ((TimePickerDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        button(screen, "Select Planting visit").performClick();
        ((DatePickerDialog) latestDialog()).updateDate(2027, 0, 5);
        ((DatePickerDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // For the combined date-and-time option, confirming the date opens a time dialog. The two
        // picks are sent as one value, with the time as "14:00".
        idleUntil(() -> latestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) latestDialog()).updateTime(14, 0);
        ((TimePickerDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();

        // The file option: storage permission, the picker, then the upload.
        button(screen, "Select Photo").performClick();
        // Permissions are granted in the shadow application before the callback, so the screen's
        // own check passes. Request code 105 is handed back with result 0 (PERMISSION_GRANTED),
        // and the screen then opens the file chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        screen.onRequestPermissionsResult(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // A three-byte temporary file is returned as the chooser's result. The wait ends when a
        // button starting with "F", the same text the cart later shows for Photo, appears after
        // the upload.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> button(screen, "F") != null);

        screen.findViewById(R.id.btnProceed).performClick();
        started(screen, CartActivity.class);
        String cart = shopCart();
        // One cart line must hold every option in this order, separated by "<br/>".
        assertTrue(cart, cart.contains("Size: Large<br/>Extras: Pot, Card<br/>Card text: Happy birthday<br/>"
                + "Delivery date: 2026-12-24<br/>Delivery time: 09:30<br/>Planting visit: 2027-01-05 14:00<br/>Photo: F"));

        // The screen again with only the required text: no earlier pick, and no file, is sent.
        ProductOptionsActivity again = start(ProductOptionsActivity.class, screen.getIntent());
        ((EditText) field(fragment(again), "textInput")).setText("Hello");
        again.findViewById(R.id.btnProceed).performClick();
        started(again, CartActivity.class);
        cart = shopCart();
        assertTrue(cart, cart.contains("\"extra_html\":\"Size: Large<br/>Card text: Hello<br/>\""));
    }

    @Test
    public void aRequiredTextLeftEmptyShowsTheMessage() throws Exception {
        ProductOptionsActivity screen = roseOptions();
        // The required card text is left empty, so proceeding shows this dialog.
        screen.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Type Card text", dialogMessage());
    }

    @Test
    public void theShopsRefusalShowsADialogWhoseOkClearsTheSelections() throws Exception {
        ProductOptionsActivity screen = roseOptions();
        ((EditText) field(fragment(screen), "textInput")).setText("Hi");
        // Five roses are added straight through the API with the same options, using up the stock
        // of 5 that the refusal message names. The app's own add must then fail.
        for (int i = 0; i < 5; i++) {
            LoginTest.http("http://127.0.0.1:8765/api/add-to-cart", "_token=" + AppUtils.getToken(screen)
                    + "&product_id=103&option[Size]=102&option[Card+text]=Hi");
        }
        screen.findViewById(R.id.btnProceed).performClick();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing() && dialogMessage().contains("PRODUCT ADDED CART"));
        assertEquals("PRODUCT ADDED CART failed: only 5 of Rose Bush in stock", dialogMessage());
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
