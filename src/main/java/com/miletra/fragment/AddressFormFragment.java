/*
 * Shows a form for entering or editing a postal address, and fills it from a JSON argument when an
 * existing address id is passed. onCreateView binds the fields and reads the arguments. It then
 * hands clicks on the country field, the state field and the submit button to separate listener
 * objects built with this fragment. Country and state are picked on other screens, and their
 * results come back through onActivityResult under REQUEST_COUNTRY or REQUEST_STATE, which store
 * the picked id and show the name. The state field stays hidden until a country is picked or an
 * existing address is loaded.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressFormFragment extends Fragment
{
    /**
     * Request codes that onActivityResult compares against to tell a country pick from a state
     * pick; any other code changes nothing.
     */
    public static int REQUEST_COUNTRY = 101;
    public static int REQUEST_STATE = 102;

    /**
     * Intent extra keys a picker result is read with: a display name plus its numeric id.
     */
    public static String COUNTRY_EXTRA = "country";
    public static String COUNTRY_ID_EXTRA = "country_id";
    public static String STATE_EXTRA = "state";
    public static String STATE_ID_EXTRA = "state_id";

    EditText nameText;
    EditText address1Text;
    EditText address2Text;
    EditText cityText;
    EditText stateText;
    EditText zipText;
    EditText countryText;
    EditText phoneText;

    private ProgressWheel progressWheel;

    private Button setupButton;


    String fullName;
    String addressLine1;
    String addressLine2;
    String city;
    String zipCode;
    String phone;
    String country;
    String state;

    /**
     * Filled from the loaded address or from a picker result; they become 0 when a picker result
     * carries a name but no id extra.
     */
    int countryId;
    int stateId;
    /**
     * Read from the "address_id" argument; a value above 0 means an existing address is being
     * edited, and 0 (also when the key is absent) means a new one.
     */
    int addressId;
    /**
     * Stays 1 unless the "adding_for_cart" argument is present, in which case that value replaces
     * it.
     */
    int addingForCart = 1;

    public void showProgress()
    {
        // progressWheel is only assigned in onCreateView, so the null check lets these run before
        // the view exists.
        if(progressWheel != null)
            progressWheel.setVisibility(View.VISIBLE);

    }

    public void hideProgress()
    {
        if(progressWheel != null)
            progressWheel.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // resultCode is never checked; only the request code and the presence of the expected
            // extra decide whether anything changes.
            if(requestCode == REQUEST_COUNTRY)
            {
                if(data != null)
                {
                    if(data.hasExtra(COUNTRY_EXTRA))
                    {
                        String countryName = data.getStringExtra(COUNTRY_EXTRA);
                        countryId = data.getIntExtra(COUNTRY_ID_EXTRA, 0);
                        countryText.setText(countryName);
                        // A new country makes the state name shown so far stale, so the text is
                        // cleared and the field revealed for a fresh pick.
                        stateText.setText("");
                        stateText.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if(requestCode == REQUEST_STATE)
            {
                if(data != null)
                {
                    if(data.hasExtra(STATE_EXTRA))
                    {
                        String stateName = data.getStringExtra(STATE_EXTRA);
                        stateId = data.getIntExtra(STATE_ID_EXTRA, 0);
                        stateText.setText(stateName);
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_address_form, viewGroup, false);

        nameText = (EditText)rootView.findViewById(R.id.address_txt_name);
        address1Text = (EditText)rootView.findViewById(R.id.address_txt_address1);
        address2Text = (EditText)rootView.findViewById(R.id.address_txt_address2);
        cityText = (EditText)rootView.findViewById(R.id.address_txt_city);
        stateText = (EditText)rootView.findViewById(R.id.address_txt_state);
        zipText = (EditText)rootView.findViewById(R.id.address_txt_zip);
        countryText = (EditText)rootView.findViewById(R.id.address_txt_country);
        phoneText = (EditText)rootView.findViewById(R.id.address_txt_phone);
        setupButton = (Button)rootView.findViewById(R.id.address_btn_setup);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress);

        // Hidden for a new address until a country is chosen; loading an existing address below
        // shows it again.
        stateText.setVisibility(View.GONE);


        final Bundle arguments = getArguments();
        // getArguments() must return a bundle here; a missing "address_id" reads as 0.
        addressId = arguments.getInt("address_id");

        if(arguments.containsKey("adding_for_cart"))
            addingForCart = arguments.getInt("adding_for_cart");

        // The arguments are applied only on first creation, so after recreation they are not
        // written again over the restored field contents.
        if(savedInstanceState == null)
        {
            if(addressId > 0)
            {

                try
                {

                    // Each getInt or getString throws JSONException on a missing key, which stops
                    // filling at that point: without "city", for example, name and both address
                    // lines are set but city, state, zip, country and phone stay empty.
                    JSONObject addressObj = new JSONObject(arguments.getString("address_data"));


                    countryId = addressObj.getInt("country_id");
                    stateId = addressObj.getInt("state_id");


                    nameText.setText(addressObj.getString("name"));
                    address1Text.setText(addressObj.getString("address1"));
                    address2Text.setText(addressObj.getString("address2"));
                    cityText.setText(addressObj.getString("city"));
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(addressObj.getString("state_name"));
                    zipText.setText(addressObj.getString("zip"));
                    countryText.setText(addressObj.getString("country_name"));
                    phoneText.setText(addressObj.getString("phone"));

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }


        // Country, state and submit clicks go to listener objects that hold this fragment.
        countryText.setOnClickListener(new AddressCountryClickListener(this));


        stateText.setOnClickListener(new AddressStateClickListener(this));


        setupButton.setOnClickListener(new AddressSubmitListener(this));

        return rootView;
    }

}
