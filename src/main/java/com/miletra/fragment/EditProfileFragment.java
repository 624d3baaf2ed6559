/*
 * Edits the user's name, phone, city, country and state and submits them. onCreateView reads a
 * profile JSON from the arguments into a UserProfile, fills the inputs and wires the country,
 * state and send listeners. Country and state are chosen in CountryStateActivity and come back
 * through onActivityResult, which keeps countryId and stateId in step with the text shown.
 * submitProfile validates the inputs and hands them to UpdateProfileTask, which calls back into
 * showProgress, hideProgress and showConnectionError.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.EditProfileActivity;
import com.miletra.model.UserProfile;
import com.miletra.utils.AppUtils;

import org.json.JSONObject;

public class EditProfileFragment extends Fragment {
	/**
	 * Request codes for the pickers; onActivityResult tells the two results apart only by these
	 * values.
	 */
	public static int REQUEST_COUNTRY = 101;
	public static int REQUEST_STATE = 102;
	/**
	 * Extra keys read from the picker's result data.
	 */
	public static String EXTRA_COUNTRY = "country";
	public static String EXTRA_COUNTRY_ID = "country_id";
	public static String EXTRA_STATE = "state";
	public static String EXTRA_STATE_ID = "state_id";
	private Activity activity;
	/**
	 * Id of the chosen country, where 0 means none, which submitProfile rejects;
	 * StateClickListener reads it to pass to the state picker.
	 */
	int countryId;
	private int stateId;
	private UserProfile profile;
	ProgressWheel progressWheel;

	String TAG = "EditProfileFragment";
	private String profileJson = null;
	private Button sendButton;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText cityInput;
	private EditText countryInput;
	private EditText stateInput;

	public EditProfileFragment() {
	}

	/**
	 * Copies each non-empty profile value into its input, skipping any text that contains "null"
	 * anywhere, so the literal text "null" leaves the field blank. Ids are read only together with
	 * their names, so stateId and countryId stay 0 when the name is skipped.
	 */
	private void fillFields() {
		if (profile.getName() != null && profile.getName().length() > 0 && !profile.getName().contains("null")) {
			nameInput.setText(profile.getName());
		}

		if (profile.getPhone() != null && profile.getPhone().length() > 0 && !profile.getPhone().contains("null")) {
			phoneInput.setText(profile.getPhone());
		}

		if (profile.getState() != null && profile.getState().length() > 0 && !profile.getState().contains("null")) {
			stateInput.setText(profile.getState());
			stateId = Integer.parseInt(profile.getStateId());
		}

		if (profile.getCity() != null && profile.getCity().length() > 0 && !profile.getCity().contains("null")) {
			cityInput.setText(profile.getCity());
		}

		if (profile.getCountry() != null && profile.getCountry().length() > 0 && !profile.getCountry().contains("null")) {
			countryInput.setText(profile.getCountry());
			countryId = Integer.parseInt(profile.getCountryId());
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first problem. An empty name, phone or city
	 * gets an inline error and focus. Country and state are picked rather than typed, so they need
	 * both text and a nonzero id, and a failure shows only a toast.
	 */
	final void submitProfile() {
		String userName = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		String city = cityInput.getText().toString().trim();
		String countryName = countryInput.getText().toString().trim();
		String stateName = stateInput.getText().toString().trim();

		if (TextUtils.isEmpty(userName)) {
			nameInput.setError(getResources().getString(R.string.error_field_required));
			nameInput.requestFocus();
		} else if (TextUtils.isEmpty(phone)) {
			phoneInput.setError(getResources().getString(R.string.error_field_required));
			phoneInput.requestFocus();
		} else if (TextUtils.isEmpty(city)) {
			cityInput.setError(getResources().getString(R.string.error_field_required));
			cityInput.requestFocus();
		} else if (TextUtils.isEmpty(countryName) || countryId == 0) {
			AppUtils.showToast(getActivity(), "Please select Country");
		} else if (TextUtils.isEmpty(stateName) || stateId == 0) {
			AppUtils.showToast(getActivity(), "Please select State");
		} else {
			// Ids go as strings, in the order UpdateProfileTask reads them: name, phone, city,
			// country id, state id.
			new UpdateProfileTask(this, getActivity()).execute(userName, phone, city, String.valueOf(countryId), String.valueOf(stateId));
		}
	}

	/**
	 * Blames the connection only when both the network check and the host check fail; if either
	 * passes, the server error text is shown.
	 */
	public void showConnectionError() {
		if (!AppUtils.isNetworkAvailable(getActivity()) && !AppUtils.isHostReachable()) {
			showMessage("Please check your Internet Connection");
		} else {
			showMessage(getString(R.string.server_error));
		}
	}

	public void showProgress(ProgressWheel progressWheel) {
		if (progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
	}

	/**
	 * The Ok button has no listener, so it only dismisses the dialog.
	 */
	public void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Message");
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}

	public void hideProgress(ProgressWheel progressWheel) {
		if (progressWheel != null) progressWheel.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception while applying a result is logged and swallowed here.
		try {
			if (requestCode == REQUEST_COUNTRY) {
				if (data != null && data.hasExtra(EXTRA_COUNTRY)) {
					String country = data.getStringExtra(EXTRA_COUNTRY);
					// A missing id extra gives 0, which submitProfile treats as no country chosen.
					countryId = data.getIntExtra(EXTRA_COUNTRY_ID, 0);
					countryInput.setText(country);
					// A new country makes the old state invalid, so its text and id are cleared
					// and the state must be picked again.
					stateInput.setText("");
					stateId = 0;
					stateInput.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == REQUEST_STATE) {
				if (data != null && data.hasExtra(EXTRA_STATE)) {
					String stateName = data.getStringExtra(EXTRA_STATE);
					stateId = data.getIntExtra(EXTRA_STATE_ID, 0);
					stateInput.setText(stateName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
		progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
		stateInput = (EditText) view.findViewById(R.id.etState);
		countryInput = (EditText) view.findViewById(R.id.etCountry);
		nameInput = (EditText) view.findViewById(R.id.etName);
		phoneInput = (EditText) view.findViewById(R.id.etPhone);
		cityInput = (EditText) view.findViewById(R.id.etCity);
		sendButton = (Button) view.findViewById(R.id.btnSend);
		Bundle arguments = getArguments();
		// The profile starts empty, so a missing or unreadable profile answer leaves the fields
		// blank.
		profile = new UserProfile();
		// A missing key or unreadable JSON throws part-way; setters that ran before the failure
		// keep their values and the rest keep UserProfile's defaults.
		if (arguments.containsKey(EditProfileActivity.EXTRA_PROFILE)) {
			profileJson = arguments.getString(EditProfileActivity.EXTRA_PROFILE);
			try {
				JSONObject object = new JSONObject(profileJson);
				profile.setUserId(object.getInt("user_id"));
				profile.setName(object.getString("name"));
				profile.setPhone(object.getString("phone"));
				profile.setCity(object.getString("city_town"));
				profile.setState(object.getString("state"));
				profile.setCountry(object.getString("country"));
				profile.setImageUrl(object.getString("user_image_url"));
				profile.setCountryId(object.getString("country_id"));
				profile.setStateId(object.getString("state_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs only after the views are found and the profile is read, since it reads the one and
		// writes the other.
		fillFields();

		// The listeners hold this fragment, so picker results and the submit all come back here.
		countryInput.setOnClickListener(new CountryClickListener(this));

		stateInput.setOnClickListener(new StateClickListener(this));

		sendButton.setOnClickListener(new ProfileSendClickListener(this));

		return view;
	}
}
