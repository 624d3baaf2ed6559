/*
 * Builds one list row per shipping method JSON object and shows only the parts a method actually
 * has. Duration, country and company follow the same rule: each is hidden when its deleted flag is
 * 1 or reads as the text "null", and otherwise shown only if its label is non-empty. Charges
 * appear only for methods whose prod_ship_free is 1, each with the fragment's currency symbol in
 * front.
 */
package com.miletra.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the methods list with ShippingMethodFragment, so row positions here match the indexes the
 * item click listener uses.
 */
public class ShippingMethodAdapter extends ArrayAdapter<JSONObject> {
    private final Context context;
    private final ArrayList<JSONObject> methods;
    private final int layoutResId;

    final ShippingMethodFragment fragment;

    public ShippingMethodAdapter(ShippingMethodFragment fragment, Context context, int layoutResId, ArrayList<JSONObject> methods) {
        super(context, layoutResId, methods);
        this.fragment = fragment;
        this.context = context;
        this.methods = methods;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so no visibility set
        // for an earlier row carries into this one.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutResId, parent, false);
        TextView durationView = (TextView) rowView.findViewById(R.id.tvDuration);
        TextView countryView = (TextView) rowView.findViewById(R.id.tvCountry);
        TextView chargesView = (TextView) rowView.findViewById(R.id.tvCharges);
        TextView additionalChargesView = (TextView) rowView.findViewById(R.id.tvAdditionalCharges);
        TextView companyView = (TextView) rowView.findViewById(R.id.tvCompany);

        LinearLayout durationLayout = (LinearLayout) rowView.findViewById(R.id.llShippingDuration);
        LinearLayout countryLayout = (LinearLayout) rowView.findViewById(R.id.llShippingCountry);
        LinearLayout chargesLayout = (LinearLayout) rowView.findViewById(R.id.llShippingCharges);
        LinearLayout additionalChargesLayout = (LinearLayout) rowView.findViewById(R.id.llShippingAdditionalCharges);
        LinearLayout companyLayout = (LinearLayout) rowView.findViewById(R.id.llShippingCompany);

        JSONObject method = methods.get(position);
        try {

            // A JSON null flag reads as "null" here while optInt gives 0, so the contains check is
            // what hides it. A missing flag reads as "" and leaves the row eligible.
            String sDurationDel = method.optString("sduration_is_deleted");
            // optInt gives 0 for a missing or null flag, which the string check then hides.
            if (method.optInt("sduration_is_deleted") == 1 || sDurationDel.contains("null")) {
                durationLayout.setVisibility(View.GONE);
            } else {
                // The flag string is no longer needed, so the variable is reused for the label
                // text, as it is for country and company below.
                sDurationDel = method.optString("sduration_label");
                if (sDurationDel.length() > 0) {
                    durationLayout.setVisibility(View.VISIBLE);
                    durationView.setText(sDurationDel);
                } else {
                    durationLayout.setVisibility(View.GONE);
                }

            }


            if (method.optInt("country_delete") == 1 || method.optString("country_delete").contains("null")) {
                countryLayout.setVisibility(View.GONE);
            } else {
                sDurationDel = method.optString("country_name");
                if (sDurationDel.length() > 0) {
                    countryLayout.setVisibility(View.VISIBLE);
                    countryView.setText(sDurationDel);
                } else {
                    countryLayout.setVisibility(View.GONE);
                }

            }

            // Unlike the opt calls, getInt throws when prod_ship_free is missing or not a number.
            // The catch then leaves the charge and company sections at the layout's default
            // visibility.
            if (method.getInt("prod_ship_free") == 1) {
                // optDouble gives NaN for a missing or non-numeric charge, and NaN > 0 is false,
                // so such a charge stays hidden.
                Double charges = Double.valueOf(method.optDouble("pship_charges"));
                if (charges > 0) {
                    chargesLayout.setVisibility(View.VISIBLE);
                    // The raw string is shown after the symbol, so currency "$" and pship_charges
                    // "4.50" display as "$ 4.50".
                    chargesView.setText(fragment.currency + " " + method.getString("pship_charges"));
                } else {
                    chargesLayout.setVisibility(View.GONE);
                }
                charges = Double.valueOf(method.optDouble("pship_additional_charges"));
                if (charges > 0) {
                    additionalChargesLayout.setVisibility(View.VISIBLE);
                    additionalChargesView.setText(fragment.currency + " " + method.getString("pship_additional_charges"));
                } else {
                    additionalChargesLayout.setVisibility(View.GONE);
                }
            } else {
                additionalChargesLayout.setVisibility(View.GONE);
                chargesLayout.setVisibility(View.GONE);
            }

            if (method.optInt("scompany_is_deleted") == 1 || method.optString("scompany_is_deleted").contains("null")) {
                companyLayout.setVisibility(View.GONE);
            } else {
                sDurationDel = method.optString("scompany_name");
                if (sDurationDel.length() > 0) {
                    companyLayout.setVisibility(View.VISIBLE);
                    companyView.setText(sDurationDel);
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
