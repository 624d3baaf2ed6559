/*
 * Binds each JSON address object in a fixed array to a row of R.layout.layout_address, fills its
 * text views and wires the row's buttons to listener objects that call back into the owning
 * AddressesFragment. getView reuses a recycled row when it is given one, so each bind sets
 * visibility in both branches of a choice rather than relying on the inflated defaults. The
 * fragment's selectMode and selectBilling flags are read on every bind and decide whether the
 * select button and the whole-row click are offered.
 */
package com.miletra.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miletra.R;

import org.json.JSONObject;

class AddressListAdapter extends ArrayAdapter<Object>
{
    private final Context context;
    /**
     * Kept for position lookup in getView; every element must be a JSONObject or the cast there
     * fails.
     */
    private final Object[] items;
    /**
     * Package-visible so the listener classes can reach the fragment through adapter.fragment.
     */
    final AddressesFragment fragment;

    public AddressListAdapter(AddressesFragment fragment, Context context, Object[] items)
    {
        super(context, R.layout.layout_address, items);
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list view supplies one; otherwise inflates a new row
        // without attaching it, because the list view attaches it itself.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = lInflater.inflate(R.layout.layout_address, parent, false);
        }
        final JSONObject address = (JSONObject) items[position];
        final TextView nameText = (TextView) rowView.findViewById(R.id.address_text_name);
        final TextView phoneText = (TextView) rowView.findViewById(R.id.address_text_phone);
        final TextView addressText = (TextView) rowView.findViewById(R.id.address_text_address1);
        final TextView addressText2 = (TextView) rowView.findViewById(R.id.address_text_address2);
        final TextView otherText = (TextView) rowView.findViewById(R.id.address_text_address_other);
        final Button editBtn = (Button) rowView.findViewById(R.id.address_btn_edit);
        final Button primaryBtn = (Button) rowView.findViewById(R.id.address_btn_primary);
        final Button deleteBtn = (Button) rowView.findViewById(R.id.address_btn_delete);
        final ImageButton selectBtn = (ImageButton) rowView.findViewById(R.id.address_btn_select);


        try {
            nameText.setText(address.optString("name"));
            addressText.setText(address.optString("address1"));
            // optString yields an empty string for a missing key, so an absent address2 hides the
            // second line instead of showing a blank one.
            if (address.optString("address2").length() > 0) {
                addressText2.setText(address.optString("address2"));
                addressText2.setVisibility(View.VISIBLE);
            } else {
                addressText2.setVisibility(View.GONE);
            }
            // Cleared first because a recycled row still holds the previous address; for city
            // Springfield, state_name IL, zip 62701 and country_name USA the text becomes
            // "Springfield\nIL - 62701\nUSA " before any primary label.
            otherText.setText("");
            otherText.append(address.optString("city") + "\n");
            otherText.append(address.optString("state_name") + " - " + address.optString("zip") + "\n");
            otherText.append(address.optString("country_name") + " ");

            SpannableStringBuilder isPrimaryLabel = new SpannableStringBuilder("(Primary Address)");
            // A primary address (primary == 1) gets the bold label and loses the make-primary
            // button and its divider; the -70/70 padding pairs shift the icon and text of the edit
            // and delete buttons for that layout.
            if (address.optInt("primary") == 1) {

                isPrimaryLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, isPrimaryLabel.length(), 0);
                otherText.append(isPrimaryLabel);
                primaryBtn.setVisibility(View.GONE);
                editBtn.setCompoundDrawablePadding(-70);
                editBtn.setPadding(70, 0, 0, 0);
                deleteBtn.setCompoundDrawablePadding(-70);
                deleteBtn.setPadding(70, 0, 0, 0);
                rowView.findViewById(R.id.address_divider_primary).setVisibility(View.GONE);
            } else {
                isPrimaryLabel.append(address.optString("country_name"));
                // Both views are made visible again here because a recycled row may have had them
                // hidden for a primary address.
                primaryBtn.setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.address_divider_primary).setVisibility(View.VISIBLE);
            }
            phoneText.setText("Mobile: " + address.optString("phone"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Listeners are replaced on every bind so that they carry this position's JSON object and
        // not one from a row the view held earlier.
        editBtn.setOnClickListener(new EditAddressClickListener(this, address));


        primaryBtn.setOnClickListener(new MakePrimaryClickListener(this, address));


        deleteBtn.setOnClickListener(new DeleteAddressClickListener(this, address));

        // The select button appears only while the fragment is choosing an address; its listener
        // picks default or billing from selectMode.
        if (fragment.selectMode || fragment.selectBilling) {
            selectBtn.setVisibility(View.VISIBLE);
            selectBtn.setOnClickListener(new SelectAddressButtonListener(this, address));
        } else {
            selectBtn.setVisibility(View.GONE);
        }

        if (fragment.selectMode || fragment.selectBilling) {
            rowView.setOnClickListener(new AddressRowClickListener(this, address));
        }

        return rowView;
    }
}
