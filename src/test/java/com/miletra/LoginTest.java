/*
 * Robolectric tests of signing in, signing up, third-party sign-in, logging out and a refused
 * session. Each test reaches the login screen through the main screen's drawer, drives its fields,
 * buttons, dialogs and started intents, and then checks the drawer of the MainActivity that
 * follows. Row count, the name row and the last row are checked in one helper, so every login path
 * is held to the same standard. The static helpers at the end are reused by the other test
 * classes: findByText and findByPrefix locate views by their label, and http fetches or posts a
 * page the way a browser would.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.activity.LoginActivity;
import com.miletra.activity.MainActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Logging in, signing up, Facebook and Google sign-in, logging out and an expired session.
 */
public class LoginTest extends AppTest {

    /**
     * Goes through the guest drawer's "Login" entry rather than starting LoginActivity directly,
     * so the intent the app itself builds is the one under test.
     */
    private static LoginActivity openLogin() throws InterruptedException {
        MainActivity main = startMain();
        tapDrawer(main, "Login");
        return next(main, LoginActivity.class);
    }

    /**
     * A logged-in drawer has 9 rows: row 0 carries the user's name in tvGuest and row 8, the last,
     * reads "Logout". The guest drawer in logoutFromTheDrawerLeavesTheGuestMenu has 4 rows
     * instead.
     */
    private static void assertLoggedInDrawer(MainActivity main, String name) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(name, text(drawer.getAdapter().getView(0, null, drawer), R.id.tvGuest));
        assertEquals(9, drawer.getAdapter().getCount());
        assertEquals("Logout", text(drawer.getAdapter().getView(8, null, drawer), R.id.nav_title));
        // The session token stays out of the device log.
        String token = AppUtils.getToken(main);
        // Every captured log entry is checked, and the entry's own text is used as the assertion
        // message, so a failure shows the offending line.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void logInWithPasswordShowsTheUsersDrawer() throws Exception {
        MainActivity main = logIn();
        assertLoggedInDrawer(main, "demo");
        assertTrue(AppUtils.isLoggedIn(main));
    }

    /**
     * Only a three-character password is typed and the email is left blank. The keyboard's Done
     * action must set both field errors and start no screen.
     */
    @Test
    public void emptyEmailAndShortPasswordAreRefusedBeforeAnyCall() throws Exception {
        LoginActivity login = openLogin();
        EditText password = (EditText) login.findViewById(R.id.password);
        password.setText("abc");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.error_field_required), ((TextView) login.findViewById(R.id.email)).getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        // A null next-started activity shows that validation stopped the flow before the app left
        // the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheShopsAnswerAndALaterTryWorks() throws Exception {
        LoginActivity login = openLogin();
        ((TextView) login.findViewById(R.id.email)).setText(EMAIL);
        ((TextView) login.findViewById(R.id.password)).setText("wrong-one");
        // This first attempt goes through the button. The retry below goes through the keyboard
        // action, so both submit paths are exercised in one test.
        login.findViewById(R.id.email_sign_in_button).performClick();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("Wrong e-mail or password", dialogMessage());
        // The error dialog is dismissed first so that the later dialog checks are not confused by
        // it.
        latestDialog().dismiss();

        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The retry must reach MainActivity with the same drawer that a plain password login
        // gives.
        assertLoggedInDrawer(next(login, MainActivity.class), "demo");
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The ask dialog is captured before OK is tapped. The wait below then detects a newer
        // dialog replacing it, rather than reading the ask dialog's own text.
        Dialog ask = latestDialog();
        ((TextView) ask.findViewById(R.id.editTextDialogUserInput)).setText(EMAIL);
        ((android.support.v7.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> latestDialog() != ask);
        assertEquals("A link to reset your password was sent to " + EMAIL, dialogMessage());
    }

    @Test
    public void registerOpensTheSignUpPageWhoseAccountThenLogsIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        // Registering does not happen in the app: the tap fires an ACTION_VIEW intent, and its
        // data URL is then fetched and posted here as a browser would.
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String page = http(view.getDataString(), null);
        assertTrue(page, page.contains("<form method=\"post\""));
        // The body is form-encoded: "+" stands for a space and "%40" for "@". A page containing
        // "is ready" marks the account as created.
        String done = http(view.getDataString(), "name=New+Shopper&email=new%40miletra.test&password=secret1");
        assertTrue(done, done.contains("is ready"));

        // The new account is then used through the normal password login and must get its own name
        // in the drawer.
        assertLoggedInDrawer(logIn("new@miletra.test", "secret1"), "newshopper5001");
    }

    @Test
    public void facebookSignInLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // The Facebook button is found by its visible label, since the test does not use an id for
        // it.
        clickButton(login, "Log in with Facebook");
        assertLoggedInDrawer(next(login, MainActivity.class), "facebookuser5001");
    }

    @Test
    public void googleSignInLogsInThePickedAccount() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.button_google_signin).performClick();
        // The GET_ACCOUNTS permission is asked first; granted, the account picker opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());
        // The permission is granted in the shadow application before the callback is invoked, so
        // any permission check the activity repeats also passes. The result code 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.onRequestPermissionsResult(101, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{0});
        Intent picker = shadowOf(login).getNextStartedActivity();
        // "authAccount" and "accountType" are the extra keys an account picker returns
        // (AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE). EMAIL is the demo account, hence
        // the "demo" drawer.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", EMAIL).putExtra("accountType", "com.google"));
        assertLoggedInDrawer(next(login, MainActivity.class), "demo");
    }

    @Test
    public void logoutFromTheDrawerLeavesTheGuestMenu() throws Exception {
        MainActivity main = logIn();
        tapDrawer(main, "Logout");
        assertFalse(AppUtils.isLoggedIn(main));
        // Logging out restarts MainActivity, and the new instance must show the 4-row guest
        // drawer.
        MainActivity guest = next(main, MainActivity.class);
        ListView drawer = (ListView) guest.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() throws Exception {
        // The token is stored before MainActivity starts, so its first request already carries a
        // session that the server refuses.
        AppUtils.saveToken(RuntimeEnvironment.getApplication(), "expired-token");
        MainActivity main = start(MainActivity.class, new Intent());
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(dialogMessage(), dialogMessage().contains("Invalid Code"));
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !AppUtils.isLoggedIn(main));
        assertFalse(AppUtils.isLoggedIn(main));
        next(main, LoginActivity.class);
    }

    /**
     * If no view carries the label, findByText returns null and performClick throws a
     * NullPointerException, which fails the test.
     */
    static void clickButton(Activity activity, String label) {
        View button = findByText(activity.getWindow().getDecorView(), label);
        button.performClick();
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first TextView
     * whose text equals the label exactly. contentEquals compares by characters, so styled text
     * matches too. It returns null when nothing matches.
     */
    static View findByText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Works like findByText but matches on the start of the text. Tests pass a short prefix when a
     * label ends with a value that changes, such as a picked file.
     */
    static View findByPrefix(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByPrefix(group.getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a browser does with the page: GET it, or POST its form. */
    static String http(String url, String form) throws Exception {
        // With a form, setDoOutput and writing the body turn the request into a POST. Without one,
        // it is a plain GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so a refused request fails the calling
        // test instead of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
