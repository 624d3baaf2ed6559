/*
 * Shows a list of addresses held in a JSONArray and sends user actions on them to background tasks
 * or to a form screen. onCreateView reads the select flags from the arguments, wires the views and
 * starts FetchAddressesTask. showAddresses later turns the addresses field into an adapter for the
 * list. Deletion goes through a confirmation dialog, while adding and editing go through
 * AddressFormActivity with request code 1. A successful form result starts FetchAddressesTask
 * again, and the select flags decide whether it also sets AddressesActivity.selectMode.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.AddressFormActivity;
import com.miletra.activity.AddressesActivity;
import com.miletra.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressesFragment extends BaseFragment {

	ListView addressesList;
	LinearLayout noConnectionLayout;
	Button tryAgainButton;
	TextView errorMessage;
	TextView emptyText;
	/**
	 * selectMode is set only when the argument select_address is exactly 1, while selectBilling
	 * takes its boolean argument as given, so either flag can be true on its own.
	 */
	boolean selectMode=false, selectBilling = false;
	JSONArray addresses;
	ProgressWheel progressWheel;
	
	private FloatingActionButton addButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_addresses, container, false);

		addressesList = (ListView) v.findViewById(R.id.addresses_listview);
		emptyText = (TextView) v.findViewById(R.id.addresses_text_empty);
		// The arguments must be set, since containsKey is called on them without a null check.
		final Bundle bundle = getArguments();
		if (bundle.containsKey("select_address") && bundle.getInt("select_address") == 1) {
			selectMode = true;
		}
		
		if (bundle.containsKey("select_address_billing")) {
			selectBilling  = bundle.getBoolean("select_address_billing");
		}
		
		progressWheel = (ProgressWheel)v.findViewById(R.id.progress);
		addButton = (FloatingActionButton) v.findViewById(R.id.btn_add);
		noConnectionLayout = (LinearLayout) v.findViewById(R.id.llNoconnection);
		tryAgainButton = (Button) v.findViewById(R.id.btnTryAgain);
		errorMessage = (TextView) v.findViewById(R.id.tvErrorMessage);
		
		// The add button uses NewAddressClickListener, whose action is defined in that class.
		addButton.setOnClickListener(new NewAddressClickListener(this));
		
		new FetchAddressesTask(this, getActivity()).execute((Void) null);
		return v;
	}

	final void showAddresses() {
		// When addresses is null nothing happens, and any adapter set earlier stays in place.
		if(addresses != null){
			ArrayList<JSONObject> addressesArray = new ArrayList<JSONObject>();
			try {
				// A JSONException stops the copy at the failing entry, and the entries before it
				// are still shown; e.g. if entry 2 of 4 is not an object, only entries 0 and 1
				// reach the adapter.
				for (int i = 0; i < addresses.length(); i++) {
					addressesArray.add(addresses.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new adapter is built on each call, so a second call replaces the whole list rather
			// than adding to it.
			AddressListAdapter adapter = new AddressListAdapter(this, getActivity(), addressesArray.toArray());
			addressesList.setAdapter(adapter);
		}
	}
	
	final void setDefaultAddress(int addressId, JSONObject selectedAddress) {
		// The address id is passed as the task argument; the selected address object goes along
		// for the task's own use.
		new SelectCartShippingAddressTask(this, getActivity(), selectedAddress).execute(addressId);
	}
	
	final void setBillingAddress(int addressId, JSONObject selectedAddress) {
		new SelectCartBillingAddressTask(this, getActivity(), selectedAddress).execute(addressId);
	}

	public void showEmptyState() {
		emptyText.setVisibility(View.VISIBLE);
		// setEmptyView makes the list show emptyText whenever its adapter has no rows.
		addressesList.setEmptyView(emptyText);
	}

	void confirmDelete(int addressId) {
		// Only the Yes button acts, through DeleteAddressConfirmListener carrying addressId; No
		// passes a null listener, so it only closes the dialog.
		new AlertDialog.Builder(getActivity()).setTitle("Delete Address").setMessage("Are you Sure to delete?").setPositiveButton("Yes", new DeleteAddressConfirmListener(this, addressId)).setNegativeButton("No", null).show();
	}

	void openAddressForm(int addressId, JSONObject address) {
		Intent addressFormIntent = new Intent(getActivity(), AddressFormActivity.class);
		// A null address means the form starts empty.
		addressFormIntent.putExtra("address_id", String.valueOf(addressId));
		if(address != null){
			addressFormIntent.putExtra("address_data", address.toString());
		}
		// Request code 1 is the one onActivityResult matches to refresh the list.
		startActivityForResult(addressFormIntent, 1);
	}

	void makePrimaryAddress(int addressId) {
		new MakePrimaryAddressTask(this, getActivity()).execute(addressId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// This writes a static field of AddressesActivity, which is shared beyond this
				// fragment instance.
				if (selectMode || selectBilling) {
					AddressesActivity.selectMode = true;
				}
				AppUtils.showToast(getActivity(), "Address Setup Successful!");
				// A new task instance is needed because an AsyncTask can be executed only once.
				new FetchAddressesTask(this,getActivity()).execute((Void) null);
			}
		break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved while addresses is null; otherwise the JSON text goes under the key
		// addressesJsonString.
		if (addresses!=null) {
			outState.putString("addressesJsonString", addresses.toString());
		}
		super.onSaveInstanceState(outState);
	}
}
