/*
 * Drives the orders screens against the shop server at a loopback address. placeTwoShopOrder
 * checks out a cart through the shop's API with the app's own session token, so the order it
 * places belongs to the logged-in user. The orders helper opens the screen from the drawer and
 * waits for either a filled list or the empty-state text, and the tests then read rows from the
 * list's adapter and click into an order's details. The retry test stops the shared server and
 * must start it again before clicking retry.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletra.activity.MainActivity;
import com.miletra.activity.OrderDetailActivity;
import com.miletra.activity.OrdersActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;

/**
 * The orders list and an order's details.
 */
public class OrdersTest extends AppTest {
    /**
     * Base URL of the shop API; each request in this class appends an endpoint name to it.
     */
    private static final String API = "http://127.0.0.1:8765/api/";

    /** Checks out a cart with products of two shops on the shop, as the payment page does. */
    static void placeTwoShopOrder(String token) throws Exception {
        // Every call is form-encoded with the session token as _token, so the cart and the order
        // land on the user that the app logged in.
        String auth = "_token=" + token;
        LoginTest.http(API + "add-to-cart", auth + "&product_id=202");
        LoginTest.http(API + "add-to-cart", auth + "&product_id=101");
        // Both a shipping and a billing address are set before payment-pay, in the same order that
        // the payment page uses.
        LoginTest.http(API + "select-cart-shipping-address", auth + "&address_id=1");
        LoginTest.http(API + "select-cart-billing-address", auth + "&address_id=1");
        // Fails right here if the payment is refused, instead of later at a confusing row count.
        assertTrue(LoginTest.http(API + "payment-pay", auth).contains("Payment received"));
    }

    static OrdersActivity orders(MainActivity main) throws InterruptedException {
        tapDrawer(main, "Orders");
        OrdersActivity orders = next(main, OrdersActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.orders_list);
        // Loading ends in one of two ways: an adapter on the list when orders exist, or the
        // visible empty-order text when there are none.
        idleUntil(() -> list.getAdapter() != null || orders.findViewById(R.id.tvEmptyOrder).getVisibility() == View.VISIBLE);
        return orders;
    }

    static ListView list(OrdersActivity orders) {
        return (ListView) orders.findViewById(R.id.orders_list);
    }

    @Test
    public void theListShowsPlacedOrdersNewestFirstAndARowOpensItsDetails() throws Exception {
        MainActivity main = logIn();
        placeTwoShopOrder(AppUtils.getToken(main));
        OrdersActivity orders = orders(main);
        ListAdapter rows = list(orders).getAdapter();
        // Three rows: the order placed above sits at index 0 and older orders follow, so the
        // oldest is at index 2.
        assertEquals(3, rows.getCount());
        View newest = rows.getView(0, null, list(orders));
        assertTrue(text(newest, R.id.order_textview_id).startsWith("ORDER #5"));
        assertEquals("Confirmed", text(newest, R.id.order_textview_status));
        // The message view shows on the newest row, the order that spans two shops; the next test
        // clicks it.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tvMessage).getVisibility());
        // Row 2 is rebuilt for each check, because getView with a null convert view makes a fresh
        // row every time.
        assertEquals("ORDER #1001-2", text(rows.getView(2, null, list(orders)), R.id.order_textview_id));
        assertEquals("Total : $ 9.90", text(rows.getView(2, null, list(orders)), R.id.order_textview_amount));

        // The position and id of 2 match the row checked above, so the details that open are those
        // of ORDER #1001-2.
        list(orders).performItemClick(rows.getView(2, null, list(orders)), 2, 2);
        OrderDetailActivity details = next(orders, OrderDetailActivity.class);
        // The total fills only after the order's data has arrived, so the product rows read below
        // are in place by then.
        idleUntil(() -> text(details, R.id.item_product_total).length() > 0);
        ViewGroup products = (ViewGroup) details.findViewById(R.id.order_ll_products);
        assertEquals("USB Cable", text(products.getChildAt(0), R.id.item_product_name));
        assertEquals("2", text(products.getChildAt(0), R.id.item_qty));
        assertTrue(text(details, R.id.item_product_total).contains("9.90"));
    }

    @Test
    public void theMessageOfAMultiShopOrderOpensTheWholeOrder() throws Exception {
        MainActivity main = logIn();
        placeTwoShopOrder(AppUtils.getToken(main));
        OrdersActivity orders = orders(main);
        View newest = list(orders).getAdapter().getView(0, null, list(orders));
        // This clicks the row's message view rather than the row itself, which opens the whole
        // order across both shops.
        newest.findViewById(R.id.tvMessage).performClick();
        OrderDetailActivity parent = next(orders, OrderDetailActivity.class);
        ViewGroup products = (ViewGroup) parent.findViewById(R.id.order_ll_products);
        // There are three children because a divider sits between the two product rows, which puts
        // the second product at index 2.
        idleUntil(() -> products.getChildCount() == 3);
        assertEquals("USB Cable", text(products.getChildAt(0), R.id.item_product_name));
        assertEquals("Watering Can", text(products.getChildAt(2), R.id.item_product_name)); // after a divider
        showScreen(parent, "order");
    }

    @Test
    public void aNewCustomerSeesTheEmptyState() throws Exception {
        // Registers a fresh account with no orders; %40 is the URL-encoded at sign.
        LoginTest.http(API + "register", "name=New&email=new%40miletra.test&password=secret1");
        OrdersActivity orders = orders(logIn("new@miletra.test", "secret1"));
        idleUntil(() -> orders.findViewById(R.id.tvEmptyOrder).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tvEmptyOrder).getVisibility());
    }

    @Test
    public void ordersOfferARetryWhenTheShopIsAwayAndTheLoginWhenTheSessionExpired() throws Exception {
        MainActivity main = logIn();
        // With the server stopped, the load fails and the screen shows its no-connection panel.
        shop.stop();
        tapDrawer(main, "Orders");
        OrdersActivity orders = next(main, OrdersActivity.class);
        idleUntil(() -> orders.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        shop.start();
        orders.findViewById(R.id.btnTryAgain).performClick();
        // After the retry, the list holds the one order in this user's history, since this test
        // places none.
        assertEquals(1, rows(list(orders)).getCount());

        // A token the shop does not know makes it refuse the session; the screen is restarted with
        // the same intent so that it loads again with this token.
        AppUtils.saveToken(main, "expired-token");
        OrdersActivity expired = start(OrdersActivity.class, orders.getIntent());
        idleUntil(() -> expired.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        // The retry button now reads as a way back to login, which tells an expired session apart
        // from a missing connection.
        assertEquals(expired.getString(R.string.caption_take_to_login_again), text(expired, R.id.btnTryAgain));
    }
}
