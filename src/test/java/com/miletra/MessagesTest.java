/*
 * Robolectric tests of the inbox and of a single conversation, run against the local API whose
 * base URL is below. The helpers chain together: inbox opens MessageActivity from the drawer,
 * openThread taps a row to open MessageReplyActivity, and message reads one row's text from that
 * screen's list. Some tests change the server's state directly through LoginTest.http with the
 * saved token, such as renaming the user or posting notes. They then check what the screens show
 * afterwards.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletra.activity.MainActivity;
import com.miletra.activity.MessageActivity;
import com.miletra.activity.MessageReplyActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;

/**
 * The inbox, a conversation and replying to it.
 */
public class MessagesTest extends AppTest {
    /**
     * Base of the local API that these tests call directly. It is the same host and port
     * OptionsTest uses.
     */
    private static final String API = "http://127.0.0.1:8765/api/";

    /**
     * rows is called on the list before the screen is returned, because callers read the adapter
     * straight away.
     */
    static MessageActivity inbox(MainActivity main) throws InterruptedException {
        tapDrawer(main, "Messages");
        MessageActivity inbox = next(main, MessageActivity.class);
        rows(list(inbox));
        return inbox;
    }

    static ListView list(MessageActivity inbox) {
        return (ListView) inbox.findViewById(R.id.listMessages);
    }

    static MessageReplyActivity openThread(MessageActivity inbox, int i) throws InterruptedException {
        ListView list = list(inbox);
        // The row view is built from the adapter, and both the position and the id are passed as
        // i, so the listener sees the row at index i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        MessageReplyActivity thread = next(inbox, MessageReplyActivity.class);
        rows(thread(thread));
        return thread;
    }

    static ListView thread(MessageReplyActivity thread) {
        return (ListView) thread.findViewById(R.id.list_messages);
    }

    static String message(MessageReplyActivity thread, int i) {
        ListView list = thread(thread);
        // Reads the message text of row i. The id is spelled as the layout defines it.
        return text(list.getAdapter().getView(i, null, list), R.id.textMesasge);
    }

    @Test
    public void theInboxShowsTheUnreadConversationUntilItsLastPage() throws Exception {
        MainActivity main = logIn();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        openDrawer(main);
        // Row 7 is the entry just above the logged-in drawer's last row, "Logout" at row 8, and
        // its count badge must show the one unread conversation.
        assertEquals("1", text(drawer.getAdapter().getView(7, null, drawer), R.id.nav_count));
        MessageActivity inbox = inbox(main);
        View row = list(inbox).getAdapter().getView(0, null, list(inbox));
        assertEquals("Charger for Smart Phone X", text(row, R.id.tvSubject));
        assertEquals("Tech Corner", text(row, R.id.name_message));
        assertEquals("1", text(row, R.id.tvCount));
        // The list fits the screen, so the next page is asked for; there is none and paging stops.
        Object fragment = fragment(inbox);
        // The fragment's own loading and page values are read by name. The wait ends once page 2
        // has been requested, and the adapter still holding one row afterwards shows that the
        // empty second page added nothing.
        idleUntil(() -> (Boolean) field(fragment, "loading") && (Integer) field(fragment, "page") == 2);
        assertEquals(2, field(fragment, "page"));
        assertEquals(1, list(inbox).getAdapter().getCount());
        assertEquals(View.GONE, inbox.findViewById(R.id.tvNoMessages).getVisibility());
    }

    @Test
    public void aConversationShowsItsMessagesAndTakesAReplyButNotAnEmptyOne() throws Exception {
        MainActivity main = logIn();
        MessageReplyActivity thread = openThread(inbox(main), 0);
        assertEquals("Charger for Smart Phone X", thread.getTitle().toString());
        assertEquals(2, thread(thread).getAdapter().getCount());
        assertEquals("Does the charger fit the Smart Phone X?", message(thread, 0));
        assertEquals(0, thread(thread).getAdapter().getItemViewType(0)); // the user's own
        assertEquals(1, thread(thread).getAdapter().getItemViewType(1));

        EditText input = (EditText) thread.findViewById(R.id.etMessage);
        // A reply made only of spaces must be dropped: after settling, the thread still holds its
        // 2 messages.
        input.setText("   ");
        thread.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(2, thread(thread).getAdapter().getCount());

        // A text with "null" in it is a message like any other, in the thread and the inbox.
        input.setText("My first order was annulled, please resend.");
        thread.findViewById(R.id.btnSend).performClick();
        // The sent reply becomes the third row and the input box is cleared.
        idleUntil(() -> thread(thread).getAdapter().getCount() == 3);
        assertEquals("My first order was annulled, please resend.", message(thread, 2));
        assertEquals("", input.getText().toString());
        showScreen(thread, "thread");
        // The inbox still shows a single conversation, so the reply was added to the existing
        // thread rather than starting a new one.
        assertEquals(1, rows(list(inbox(main))).getCount());
    }

    @Test
    public void theUsersOwnMessagesStayTheirsAfterARename() throws Exception {
        MainActivity main = logIn();
        // The user is renamed on the server before the thread opens. The first message must still
        // render as the user's own (type 0), so ownership does not follow the display name.
        LoginTest.http(API + "update-user-info", "_token=" + AppUtils.getToken(main) + "&name=Dana+Smith");
        MessageReplyActivity thread = openThread(inbox(main), 0);
        assertEquals(0, thread(thread).getAdapter().getItemViewType(0)); // the user's own
        assertEquals(1, thread(thread).getAdapter().getItemViewType(1));
    }

    @Test
    public void olderMessagesLoadAboveInOrderWithoutWipingTheDraft() throws Exception {
        MainActivity main = logIn();
        // Posts 24 notes into thread 1, which already holds 2 messages, for a total of 26. On
        // opening, only the newest messages load, with "Note 24" as the last row.
        for (int i = 1; i <= 24; i++) {
            LoginTest.http(API + "send-thread-messages", "_token=" + AppUtils.getToken(main) + "&thread_id=1&message=Note+" + i);
        }
        MessageReplyActivity thread = openThread(inbox(main), 0);
        EditText input = (EditText) thread.findViewById(R.id.etMessage);
        input.setText("half a reply");
        ListAdapter rows = thread(thread).getAdapter();
        assertEquals("Note 24", message(thread, rows.getCount() - 1));
        // Scrolling to the top requests the older page. The full 26 rows must then run from oldest
        // to newest, with the 2 original messages before "Note 1", and the typed draft must
        // survive the reload.
        thread(thread).setSelection(0);
        idleUntil(() -> rows.getCount() == 26);
        assertEquals(26, rows.getCount());
        assertEquals("Does the charger fit the Smart Phone X?", message(thread, 0));
        assertEquals("Yes, it fits and charges it fast.", message(thread, 1));
        assertEquals("Note 1", message(thread, 2));
        assertEquals("half a reply", input.getText().toString());
    }

    @Test
    public void whenTheShopIsAwayTheInboxOffersARetryThatLoadsIt() throws Exception {
        MainActivity main = logIn();
        // With the server stopped, the inbox must show its no-connection panel with the server
        // error text. Tapping "try again" after restarting must load the one conversation.
        shop.stop();
        tapDrawer(main, "Messages");
        MessageActivity inbox = next(main, MessageActivity.class);
        idleUntil(() -> inbox.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        assertEquals(inbox.getString(R.string.server_error), text(inbox, R.id.tvErrorMessage));
        shop.start();
        inbox.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(1, rows(list(inbox)).getCount());
    }

    @Test
    public void anExpiredSessionOffersTheLoginAgain() throws Exception {
        MainActivity main = logIn();
        // The token is replaced after login, so the inbox request is refused. The retry button
        // must then offer to log in again, and the server's "Invalid Code" text is shown.
        AppUtils.saveToken(main, "expired-token");
        tapDrawer(main, "Messages");
        MessageActivity inbox = next(main, MessageActivity.class);
        idleUntil(() -> inbox.findViewById(R.id.llNoconnection).getVisibility() == View.VISIBLE);
        assertEquals(inbox.getString(R.string.caption_take_to_login_again), text(inbox, R.id.btnTryAgain));
        assertTrue(text(inbox, R.id.tvErrorMessage).contains("Invalid Code"));
    }
}
