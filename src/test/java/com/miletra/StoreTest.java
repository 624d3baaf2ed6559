/*
 * Follows a shop's page from the home screen's shop row to its products, reviews, policies and
 * message form, and checks how it reacts to a guest, a stopped server and an expired token.
 * openShop finds the shop cell through its name text and waits until the page root shows. The
 * tests reuse helpers from the product, products, login and messages tests, so the message test's
 * shop page and inbox share one logged-in session.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.miletra.activity.ContentDisplayActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.MessageActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.activity.QuestionActivity;
import com.miletra.activity.ReviewActivity;
import com.miletra.activity.StoreActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;

/**
 * A shop's page: details, products, reviews, policies and a message to the shop.
 */
public class StoreTest extends AppTest {

    /** Taps the first shop of the home screen's shop row. */
    static StoreActivity openShop(MainActivity main) throws InterruptedException {
        ListView home = (ListView) main.findViewById(R.id.list_main);
        // Row 1 of the home list is the row of shops.
        ViewGroup shops = (ViewGroup) home.getAdapter().getView(1, null, home);
        ((View) LoginTest.findByText(shops, "Green Garden").getParent()).performClick();
        StoreActivity shop = next(main, StoreActivity.class);
        // The root only turns visible once the shop's data is shown.
        idleUntil(() -> shop.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        return shop;
    }

    @Test
    public void aHomeShopCellOpensTheShopsPage() throws Exception {
        StoreActivity shop = openShop(startMain());
        assertEquals("Green Garden", text(shop, R.id.tvShopName));
        assertTrue(text(shop, R.id.tvUserName).contains("Anna Weber"));
        assertTrue(text(shop, R.id.tvStoreLocation).contains("Hamburg"));
        assertEquals("Plants and garden tools.", text(shop, R.id.tvShopDesc));
        showScreen(shop, "shop");
    }

    @Test
    public void theShopsProductsReviewsAndPolicies() throws Exception {
        StoreActivity shop = openShop(startMain());
        shop.findViewById(R.id.btnProducts).performClick();
        ProductsActivity products = next(shop, ProductsActivity.class);
        // The shop's product grid holds three products.
        assertEquals(3, ProductsTest.grid(products).getCount());

        shop.findViewById(R.id.btnReview).performClick();
        ReviewActivity reviews = next(shop, ReviewActivity.class);
        assertEquals("Friendly garden shop.", text(rows((ListView) reviews.findViewById(R.id.list_review)).getView(0, null, null), R.id.expandable_text));

        shop.findViewById(R.id.btnPolicies).performClick();
        ContentDisplayActivity policies = next(shop, ContentDisplayActivity.class);
        // The policies URL is fetched directly and its text checked, since the web view renders
        // nothing here.
        String url = shadowOf((WebView) policies.findViewById(R.id.content_webview)).getLastLoadedUrl();
        assertTrue(LoginTest.http(url, null).contains("Returns within 14 days"));
    }

    @Test
    public void aMessageToTheShopShowsInTheInbox() throws Exception {
        MainActivity main = logIn();
        StoreActivity shop = openShop(main);
        shop.findViewById(R.id.btnSendMessage).performClick();
        QuestionActivity question = next(shop, QuestionActivity.class);
        assertEquals("Re: Green Garden", text(question, R.id.etSubject));
        // The send's toast names the shop that the message went to.
        assertEquals("Your message is sent to Green Garden", ProductPageTest.send(question, "Do you deliver on Sundays?"));

        MessageActivity inbox = MessagesTest.inbox(main);
        // The newest message sits at position 0 and carries the prefilled subject.
        View newest = MessagesTest.list(inbox).getAdapter().getView(0, null, null);
        assertEquals("Re: Green Garden", text(newest, R.id.tvSubject));
    }

    @Test
    public void aGuestMustLogInToMessageAndTheShopOffersRetryAndLogin() throws Exception {
        StoreActivity page = openShop(startMain());
        page.findViewById(R.id.btnSendMessage).performClick();
        // A guest's tap is refused with a toast and no form opens.
        assertEquals("You must login first", toast());

        // In this test, shop is the server and page is the activity; with the server stopped, a
        // fresh start of the page fails to load.
        shop.stop();
        // The same intent restarts the page for the same shop.
        StoreActivity away = start(StoreActivity.class, page.getIntent());
        idleUntil(() -> away.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        shop.start();
        // The server is back up, so the retry loads the shop and the root shows again.
        away.findViewById(R.id.btnTryAgain).performClick();
        idleUntil(() -> away.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        assertEquals("Green Garden", text(away, R.id.tvShopName));

        // Saves an unknown token, so the next load is treated as an expired session.
        AppUtils.saveToken(page, "expired-token");
        StoreActivity expired = start(StoreActivity.class, page.getIntent());
        idleUntil(() -> expired.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        // The retry button now offers a way back to login instead of a plain retry.
        assertEquals(expired.getString(R.string.caption_take_to_login_again), text(expired, R.id.btnTryAgain));
    }
}
