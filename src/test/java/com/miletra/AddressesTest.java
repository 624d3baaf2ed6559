/*
 * Tests the address book and the country and state picker that address and profile forms share.
 * addressBook logs in and opens the book from the drawer, list and count read its ListView, and
 * choose completes one picker round trip, which AccountTest reuses. The single test takes one new
 * address through adding, editing, making it primary and deleting, and checks the list after each
 * server round trip.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.activity.AddressFormActivity;
import com.miletra.activity.AddressesActivity;
import com.miletra.activity.CountryStateActivity;
import com.miletra.activity.MainActivity;

import org.junit.Test;

/**
 * The address book from the drawer, and the country and state picker.
 */
public class AddressesTest extends AppTest {

    /**
     * Waits for a drawn row, so tests start from a loaded book.
     */
    static AddressesActivity addressBook() throws InterruptedException {
        MainActivity main = logIn();
        tapDrawer(main, "Addresses");
        AddressesActivity addresses = next(main, AddressesActivity.class);
        idleUntil(() -> list(addresses).getChildCount() > 0);
        return addresses;
    }

    static ListView list(AddressesActivity addresses) {
        return (ListView) addresses.findViewById(R.id.addresses_listview);
    }

    /** Waits until the book shows this many addresses. */
    static void count(AddressesActivity addresses, int n) throws InterruptedException {
        // Both the adapter count and the drawn child count must reach n: the adapter can change
        // before the ListView lays out its rows, and the tests read rows with getChildAt.
        idleUntil(() -> list(addresses).getAdapter().getCount() == n && list(addresses).getChildCount() == n);
        assertEquals(n, list(addresses).getAdapter().getCount());
    }

    /** Picks in the country or state screen that the form opened, typing a filter first. */
    static void choose(Activity form, String filter) throws InterruptedException {
        // The picker is built from the intent the form started; typing the filter must narrow the
        // list to exactly one entry.
        Intent opened = started(form, CountryStateActivity.class);
        CountryStateActivity picker = start(CountryStateActivity.class, opened);
        ((EditText) picker.findViewById(R.id.etFilter)).setText(filter);
        ListView list = (ListView) picker.findViewById(R.id.list_countries);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // A freshly made view for position 0 is passed as the tapped row, since the picker's rows
        // need not be drawn yet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own result intent is forwarded to the form, which is how the chosen name
        // reaches the form's field.
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static void type(Activity form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }

    @Test
    public void anAddressIsAddedWithCountryAndStateThenEditedMadePrimaryAndDeleted() throws Exception {
        AddressesActivity addresses = addressBook();
        // The book starts with one address; saving the empty form must flag the name field with
        // the required-field error.
        count(addresses, 1);
        addresses.findViewById(R.id.btn_add).performClick();
        Intent formIntent = started(addresses, AddressFormActivity.class);
        AddressFormActivity form = start(AddressFormActivity.class, formIntent);
        form.findViewById(R.id.address_btn_setup).performClick();
        assertEquals(form.getString(R.string.error_field_required),
                String.valueOf(((EditText) form.findViewById(R.id.address_txt_name)).getError()));

        type(form, R.id.address_txt_name, "Asha Nair");
        type(form, R.id.address_txt_address1, "Beside the nullah 5"); // "null" in an address empties no list
        type(form, R.id.address_txt_city, "Kochi");
        type(form, R.id.address_txt_zip, "682001");
        type(form, R.id.address_txt_phone, "4840001");
        form.findViewById(R.id.address_txt_country).performClick();
        choose(form, "ind");
        assertEquals("India", text(form, R.id.address_txt_country));
        form.findViewById(R.id.address_txt_state).performClick();
        choose(form, "ker");
        assertEquals("Kerala", text(form, R.id.address_txt_state));
        form.findViewById(R.id.address_btn_setup).performClick();
        idleUntil(form::isFinishing);
        // After the form finishes, its result reaches the book, which must then list two addresses
        // with the new one second.
        shadowOf(addresses).receiveResult(formIntent, Activity.RESULT_OK, null);
        count(addresses, 2);
        assertEquals("Asha Nair", text(list(addresses).getChildAt(1), R.id.address_text_name));

        // Edit opens the same form filled with the saved values, the picked state included.
        list(addresses).getChildAt(1).findViewById(R.id.address_btn_edit).performClick();
        formIntent = started(addresses, AddressFormActivity.class);
        form = start(AddressFormActivity.class, formIntent);
        assertEquals("Kerala", text(form, R.id.address_txt_state));
        type(form, R.id.address_txt_city, "Ernakulam");
        form.findViewById(R.id.address_btn_setup).performClick();
        idleUntil(form::isFinishing);
        shadowOf(addresses).receiveResult(formIntent, Activity.RESULT_OK, null);
        // The wait reads the drawn row rather than the adapter, since the city is checked on the
        // row view.
        idleUntil(() -> list(addresses).getChildCount() == 2
                && text(list(addresses).getChildAt(1), R.id.address_text_address_other).contains("Ernakulam"));
        assertEquals(true, text(list(addresses).getChildAt(1), R.id.address_text_address_other).contains("Ernakulam"));

        // The primary button shows only on addresses that are not primary: after the switch, row
        // 1, the new address, hides it, and row 0, the old primary, shows it; the order stays the
        // same.
        list(addresses).getChildAt(1).findViewById(R.id.address_btn_primary).performClick();
        idleUntil(() -> list(addresses).getChildCount() == 2
                && list(addresses).getChildAt(0).findViewById(R.id.address_btn_primary).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, list(addresses).getChildAt(1).findViewById(R.id.address_btn_primary).getVisibility());

        // Deleting the old primary after confirming leaves only the new address, now in row 0.
        list(addresses).getChildAt(0).findViewById(R.id.address_btn_delete).performClick();
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        count(addresses, 1);
        assertEquals("Asha Nair", text(list(addresses).getChildAt(0), R.id.address_text_name));
    }
}
