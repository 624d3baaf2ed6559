/*
 * Covers the cart from adding a product through checkout against the local shop. addToCart reaches
 * a loaded cart from a fresh start by logging in, searching and adding a product; row, total and
 * voucher then read and drive that screen. Screens the cart opens, for shipping methods, addresses
 * and payment, are built from the intent the cart started, and their result goes back with
 * receiveResult. The shop's own state is checked over HTTP through OptionsTest.shopCart and
 * LoginTest.http, and the payment form is posted by the test after a shadowed WebView reports what
 * the app posted.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletra.activity.AddressesActivity;
import com.miletra.activity.BuyNowActivity;
import com.miletra.activity.CartActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.ProductDetailsActivity;
import com.miletra.activity.ShippingMethodActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The cart: quantities, removal, vouchers, shipping methods, the cart's addresses and checkout.
 */
public class CartTest extends AppTest {

    /** From the app's start: log in, find the product, add it; returns the cart that opens. */
    static CartActivity addToCart(String query) throws InterruptedException {
        ProductDetailsActivity page = OptionsTest.searchAndOpen(logIn(), query).get();
        page.findViewById(R.id.product_btn_to_cart).performClick();
        CartActivity cart = next(page, CartActivity.class);
        // The cart is used only once its products layout shows and the shipping line reads + $
        // 4.00, so that no total is read while the cart is still loading.
        idleUntil(() -> cart.findViewById(R.id.llcart).getVisibility() == View.VISIBLE
                && text(cart, R.id.cart_text_shipping).equals("+ $ 4.00"));
        return cart;
    }

    static android.view.MenuItem cartAction(Activity activity) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart);
    }

    @Test
    public void theToolbarsCartShowsTheCountToAUserAndOpensTheCart() throws Exception {
        // The home screen keeps its controller so it can be paused and resumed like a return from
        // the cart; its list must be loaded before the cart action is checked as hidden.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        rows((ListView) home.get().findViewById(R.id.list_main));
        assertFalse(cartAction(home.get()).isVisible());
        addToCart("usb");
        // Back home after adding: the action shows the new count.
        home.pause().resume();
        idleUntil(() -> cartAction(home.get()).isVisible());
        // One product added gives the title Cart (1).
        assertEquals("Cart (1)", cartAction(home.get()).getTitle().toString());
        shadowOf(home.get()).clickMenuItem(R.id.action_cart);
        CartActivity cart = next(home.get(), CartActivity.class);
        idleUntil(() -> row(cart, 0) != null);
        assertEquals("USB Cable", text(row(cart, 0), R.id.item_product_name));
    }

    private static boolean firstMethodPicked() {
        try {
            // True once the shop's cart JSON holds selected_shipping_option 1; a failed request
            // becomes a test failure, since this runs inside idleUntil's check.
            return OptionsTest.shopCart().contains("\"selected_shipping_option\":1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static View row(CartActivity cart, int i) {
        // Product rows sit only at even child indexes of the products layout, so row 1 is child 2.
        return ((ViewGroup) cart.findViewById(R.id.cart_ll_products)).getChildAt(i * 2);
    }

    /** Waits for the cart to show this total. */
    static void total(CartActivity cart, String total) throws InterruptedException {
        idleUntil(() -> text(cart, R.id.cart_text_total).equals(total));
        assertEquals(total, text(cart, R.id.cart_text_total));
    }

    @Test
    public void theCartShowsTheProductShippingTaxAndTotal() throws Exception {
        CartActivity cart = addToCart("usb");
        assertEquals("USB Cable", text(row(cart, 0), R.id.item_product_name));
        assertEquals("1", text(row(cart, 0), R.id.item_qty));
        assertEquals("Post", text(row(cart, 0), R.id.tvCompany));
        assertEquals("$ 4.50", text(cart, R.id.cart_products_total));
        assertEquals("+ $ 0.45", text(cart, R.id.cart_text_tax));
        // 8.95 is products 4.50 plus tax 0.45 plus shipping 4.00.
        total(cart, "$ 8.95");
        // The product had no shipping method: the cart picks the first one on the shop.
        idleUntil(() -> firstMethodPicked());
        assertTrue(firstMethodPicked());
        showScreen(cart, "cart");
    }

    @Test
    public void quantityGoesUpAndDownButNotBelowOne() throws Exception {
        CartActivity cart = addToCart("usb");
        row(cart, 0).findViewById(R.id.btn_increase_qty).performClick();
        // Quantity 2 brings the total to 14.90, and one step down brings back 8.95.
        total(cart, "$ 14.90");
        assertEquals("2", text(row(cart, 0), R.id.item_qty));
        row(cart, 0).findViewById(R.id.btn_decrease_qty).performClick();
        total(cart, "$ 8.95");
        // At quantity 1 a further decrease only shows the minimum toast.
        row(cart, 0).findViewById(R.id.btn_decrease_qty).performClick();
        assertEquals("Minimum quantity is 1", toast());
    }

    @Test
    public void removingTheProductEmptiesTheCart() throws Exception {
        CartActivity cart = addToCart("usb");
        row(cart, 0).findViewById(R.id.btn_remove_from_cart).performClick();
        // A confirmation is accepted if one is showing, so the test holds whether or not removal
        // asks first.
        if (latestDialog() != null && latestDialog().isShowing()) {
            ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        idleUntil(() -> cart.findViewById(R.id.tvEmptyCart).getVisibility() == View.VISIBLE);
        // The empty-cart text replaces the cart layout, which is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.cart_layout).getVisibility());
    }

    private static void voucher(CartActivity cart, String code) {
        cart.findViewById(R.id.cart_btn_apply_coupon).performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        ((EditText) ask.findViewById(R.id.editTextDialogUserInput)).setText(code);
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVoucherIsAppliedAndRemovedAndAWrongOneRefused() throws Exception {
        CartActivity cart = addToCart("usb");
        // A voucher needs the shipping address.
        cart.findViewById(R.id.address_text_name).performClick();
        pickAddress(cart, started(cart, AddressesActivity.class));
        // The voucher area is waited for until the cart shows it with the address in place.
        idleUntil(() -> cart.findViewById(R.id.cart_ll_applyCoupon).getVisibility() == View.VISIBLE);
        // An empty code is refused with a toast, and the dialog stays up until dismissed by hand.
        voucher(cart, "");
        assertEquals(cart.getString(R.string.error_field_required), toast());
        latestDialog().dismiss();

        voucher(cart, "NOPE");
        // An unknown code is refused by the shop and shown in a message dialog that names the
        // code.
        idleUntil(() -> dialogMessage().contains("not valid"));
        assertEquals("The voucher code NOPE is not valid", dialogMessage());
        latestDialog().dismiss();

        voucher(cart, "save10");
        // save10 takes 0.45 off: 8.95 minus 0.45 is 8.50.
        total(cart, "$ 8.50");
        assertEquals("- $ 0.45", text(cart, R.id.cart_text_discount));
        // Removing the voucher asks for confirmation and then restores 8.95.
        cart.findViewById(R.id.cart_btn_remove_coupon).performClick();
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        total(cart, "$ 8.95");
    }

    @Test
    public void anotherShippingMethodIsPicked() throws Exception {
        CartActivity cart = addToCart("usb");
        row(cart, 0).findViewById(R.id.btn_change_shipping_method).performClick();
        Intent opened = started(cart, ShippingMethodActivity.class);
        ShippingMethodActivity methods = start(ShippingMethodActivity.class, opened);
        ListView list = (ListView) methods.findViewById(R.id.listShippingMethods);
        ListAdapter rows = rows(list);
        // Row 1 of the method list is the second method, Courier; picking it closes the list and,
        // after the result, raises the total by 5.00 to 13.95.
        assertEquals("Courier", text(rows.getView(1, null, list), R.id.tvCompany));
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        idleUntil(methods::isFinishing);
        shadowOf(cart).receiveResult(opened, Activity.RESULT_OK, null);
        total(cart, "$ 13.95");
        assertEquals("Courier", text(row(cart, 0), R.id.tvCompany));
    }

    /** Picks the first address of the address screen that the cart opened for the given request. */
    static void pickAddress(CartActivity cart, Intent opened) throws InterruptedException {
        // Waits for adapter rows and then for drawn children, because the select button is found
        // on the child view.
        AddressesActivity addresses = start(AddressesActivity.class, opened);
        ListView list = (ListView) addresses.findViewById(R.id.addresses_listview);
        rows(list);
        idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.address_btn_select).performClick();
        idleUntil(addresses::isFinishing);
        // The screen's finish is followed by RESULT_OK to the cart, which is then expected to show
        // the picked address.
        shadowOf(cart).receiveResult(opened, Activity.RESULT_OK, null);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theCartsAddressesArePickedAndCheckoutPlacesTheOrder() throws Exception {
        CartActivity cart = addToCart("usb");
        // No address yet: checkout asks for the shipping address first.
        cart.findViewById(R.id.cart_button_checkout).performClick();
        assertEquals("Add Shipping Address", toast());
        pickAddress(cart, started(cart, AddressesActivity.class));
        idleUntil(() -> text(cart, R.id.address_text_name).equals("Demo User"));
        cart.findViewById(R.id.cart_button_checkout).performClick();
        assertEquals("Add Billing Address", toast());
        pickAddress(cart, started(cart, AddressesActivity.class));
        idleUntil(() -> text(cart, R.id.billing_address_text_name).equals("Demo User"));

        cart.findViewById(R.id.cart_button_checkout).performClick();
        BuyNowActivity pay = next(cart, BuyNowActivity.class);
        WebView web = (WebView) pay.findViewById(R.id.content_webview);
        // The shadow applied by @Config is read for postedUrl and postedData once the payment
        // screen has set them.
        PostingWebView browser = Shadow.extract(web);
        idleUntil(() -> browser.postedUrl != null);
        // The web view is the browser here: post the payment page's form as it would.
        String page = LoginTest.http(browser.postedUrl, new String(browser.postedData, "UTF-8"));
        assertTrue(page, page.contains("Total $ 8.95"));
        // Takes the value of the page's _token hidden field with a regular expression; (?s) lets
        // .* cross line breaks.
        String token = page.replaceAll("(?s).*name=\"_token\" value=\"([^\"]*)\".*", "$1");
        // HttpURLConnection follows the redirect, so getURL gives the final address, which must
        // contain the app's payment success URL.
        HttpURLConnection paid = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/payment-pay").openConnection();
        paid.setDoOutput(true);
        paid.getOutputStream().write(("_token=" + token).getBytes());
        assertEquals(200, paid.getResponseCode());
        String success = paid.getURL().toString();
        assertTrue(success, success.contains(pay.getString(R.string.url_payment_success)));
        // The success URL is given to the WebViewClient by hand, as a finished page load would,
        // and the payment screen should then open home.
        shadowOf(web).getWebViewClient().onPageFinished(web, success);

        Intent[] home = new Intent[1];
        // Polls up to 600 times, about 15 s of sleep, for the home screen intent.
        for (int i = 0; i < 600 && home[0] == null; i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            home[0] = shadowOf(pay).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        // After payment the shop's cart is empty and the order list, read with the payment page's
        // token, holds the product.
        assertTrue(OptionsTest.shopCart().contains("\"products\":{}"));
        String orders = LoginTest.http("http://127.0.0.1:8765/api/orders", "_token=" + token);
        assertTrue(orders, orders.contains("USB Cable"));
    }

    @Test
    public void theCartOffersARetryWhenTheShopIsAwayAndTheLoginWhenTheSessionExpired() throws Exception {
        CartActivity cart = addToCart("usb");
        // With the shop stopped, a new cart from the same intent shows the no-connection panel;
        // once it is restarted, Try Again loads the cart with the same total.
        shop.stop();
        CartActivity away = start(CartActivity.class, cart.getIntent());
        idleUntil(() -> away.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        shop.start();
        away.findViewById(R.id.btnTryAgain).performClick();
        total(away, "$ 8.95");

        // With a token the shop does not accept, the same panel appears, but its button offers to
        // log in again.
        com.miletra.utils.AppUtils.saveToken(cart, "expired-token");
        CartActivity expired = start(CartActivity.class, cart.getIntent());
        idleUntil(() -> expired.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        assertEquals(expired.getString(R.string.caption_take_to_login_again), text(expired, R.id.btnTryAgain));
    }
}
