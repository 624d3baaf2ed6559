/*
 * Builds a product-options screen from the fragment arguments and sends the user's choices to the
 * cart. onCreateView clears the static selection state, reads the option list, one select option,
 * the radio option, and the product id and name, then binds the cards and adds one input block per
 * supported option type. Each added option is also kept in a per-type field. addToCart later reads
 * those fields, the input views and the static flags, checks every required option in a fixed
 * order, and only then starts AddToCartTask. The file option takes its own path: button,
 * permission check, system picker, onActivityResult, then FileUploadTask.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.Views.DateTimePickerDialog;
import com.miletra.activity.ProductOptionsActivity;
import com.miletra.model.OptionValue;
import com.miletra.model.ProductOption;
import com.miletra.utils.AppUtils;
import com.miletra.utils.FilePathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ProductOptionFragment extends BaseFragment {

    /**
     * StoragePermissionClickListener also logs under this tag.
     */
    static String TAG = "ProductOptionFragment";

    ProgressWheel progressWheel;
    /**
     * Stays null unless the EXTRA_PRODUCT_ID argument is present.
     */
    String productId = null;
    private String productName = null;
    /**
     * Must be set before addOptionViews runs, because that method iterates it without a null
     * check; it is only filled when the EXTRA_OPTIONS bundle is passed.
     */
    private ArrayList<ProductOption> options = null;
    /**
     * Each field holds the last option of its type seen by addOptionViews. A null field means that
     * type is absent, and addToCart then skips its check.
     */
    ProductOption checkboxOption, textOption, textAreaOption, dateOption, datetimeOption, timeOption, fileOption;
    /**
     * Both are read from the arguments and only logged here; no input view is built for them.
     */
    ProductOption selectOption, radioOption;

    private LinearLayout checkboxLayout, textLayout, additionalInfoLayout;
    private LinearLayout dateLayout, datetimeLayout, timeLayout, fileLayout;
    private CardView checkboxCard, textCard, additionalInfoCard;
    private CardView dateCard, datetimeCard, timeCard, fileCard;

    private ListView checkboxListView;
    /**
     * Created by addTextOption and addTextAreaOption and null otherwise. addToCart reads them only
     * when the matching option field is set, and addOptionViews always sets both together.
     */
    private EditText textInput, textAreaInput;
    Button fileButton;
    /**
     * These buttons and the selection state below are static, so they are shared by every instance
     * and outlive the fragment; listeners and dialogs write into them. A new screen clears them.
     */
    static Button dateButton, datetimeButton, timeButton;

    /**
     * addToCart treats a required date, datetime, time or file option as filled only when its flag
     * is true. It logs the button text rather than these strings.
     */
    static boolean dateSelected = false, timeSelected = false,
            datetimeSelected = false, fileSelected = false;
    /**
     * clearSelections resets these to null together with the flags.
     */
    static String selectedDateTime, selectedDate, selectedTime, selectedFileName;
    /**
     * Filled by the checkbox adapter; a new screen clears it.
     */
    static ArrayList<OptionValue> selectedCheckboxValues = new ArrayList<>();
    /**
     * Set by addToCart. When the check passes, this is the same list object as
     * selectedCheckboxValues, not a copy, so clearing the static list also empties it.
     */
    ArrayList<OptionValue> checkedValues;

    /**
     * Trimmed contents of the text inputs, stored by addToCart just before AddToCartTask starts.
     */
    String textValue, textAreaValue;
    private Button proceedButton;

    /**
     * Seeded with today's date by addDateOption. Calendar.MONTH is zero-based, so March gives 2.
     */
    private int selectedDay, selectedMonth, selectedYear;

    /**
     * A fragment needs a public no-argument constructor so the framework can recreate it; its
     * inputs arrive through getArguments instead.
     */
    public ProductOptionFragment() {

    }

    /**
     * Forgets the picked dates, times, file and ticked values, which are shared by every instance.
     */
    void clearSelections() {
        // The chained assignment sets all four flags to false in one statement.
        dateSelected = timeSelected = datetimeSelected = fileSelected = false;
        selectedDateTime = selectedDate = selectedTime = selectedFileName = null;
        // The list is emptied in place rather than replaced, so every holder of this list,
        // including a previous checkedValues, sees it empty.
        selectedCheckboxValues.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_product_options,
                container, false);
        // This runs before any view is built, so a date, time, file or tick left over from an
        // earlier screen cannot make a required option look filled.
        clearSelections();

        // The arguments must be set; with no arguments, getArguments returns null and containsKey
        // throws.
        Bundle arguments = getArguments();
        if (arguments.containsKey(ProductOptionsActivity.EXTRA_OPTIONS)) {
            // The nested bundle under EXTRA_OPTIONS holds three serializable entries. The casts
            // are unchecked, so a value of a different type fails only when it is used.
            options = (ArrayList<ProductOption>) arguments.getBundle(
                    ProductOptionsActivity.EXTRA_OPTIONS).getSerializable(
                    ProductOptionsActivity.EXTRA_PRODUCT_OPTIONS);
            // The product page hands on its picked select options keyed by option id; this
            // screen sends one of them.
            HashMap<String, ProductOption> selectOptions = (HashMap<String, ProductOption>) arguments.getBundle(
                    ProductOptionsActivity.EXTRA_OPTIONS).getSerializable(
                    ProductOptionsActivity.EXTRA_SELECT_OPTIONS);
            // A null map leaves selectOption null. An empty map makes next() throw
            // NoSuchElementException. With several entries the HashMap gives no order, so which
            // option is taken is not fixed.
            selectOption = selectOptions == null ? null : selectOptions.values().iterator().next();
            radioOption = (ProductOption) arguments.getBundle(
                    ProductOptionsActivity.EXTRA_OPTIONS).getSerializable(
                    ProductOptionsActivity.EXTRA_RADIO_OPTIONS);
            if (selectOption != null) {
                Log.d(TAG,
                        "------------- selectOptions ---------------: "
                                + selectOption.getName());
            }
            if (radioOption != null) {
                Log.d(TAG,
                        "------------- radioOptions ---------------: "
                                + radioOption.getName());
            }
        }
        // The product id and name are optional; each stays null when its key is absent.
        if (arguments.containsKey(ProductOptionsActivity.EXTRA_PRODUCT_ID)) {
            productId = arguments
                    .getString(ProductOptionsActivity.EXTRA_PRODUCT_ID);
        }
        if (arguments.containsKey(ProductOptionsActivity.EXTRA_PRODUCT_NAME)) {
            productName = arguments
                    .getString(ProductOptionsActivity.EXTRA_PRODUCT_NAME);
        }

        // bindViews must run first, because every add method writes into the cards and layouts it
        // looks up, and the next line needs proceedButton.
        bindViews(view);
        addOptionViews();
        proceedButton.setOnClickListener(new AddToCartClickListener(this));
        return view;
    }

    private void bindViews(View view) {
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);

        checkboxLayout = (LinearLayout) view
                .findViewById(R.id.checkbox_layout_options);
        textLayout = (LinearLayout) view.findViewById(R.id.text_layout_options);
        additionalInfoLayout = (LinearLayout) view
                .findViewById(R.id.additional_info_layout_options);
        dateLayout = (LinearLayout) view.findViewById(R.id.date_layout_options);
        datetimeLayout = (LinearLayout) view
                .findViewById(R.id.datetime_layout_options);
        timeLayout = (LinearLayout) view.findViewById(R.id.time_layout_options);
        fileLayout = (LinearLayout) view.findViewById(R.id.file_layout_options);

        checkboxCard = (CardView) view.findViewById(R.id.checkboxCard);
        textCard = (CardView) view.findViewById(R.id.textCard);
        additionalInfoCard = (CardView) view
                .findViewById(R.id.additionalInfoCard);
        dateCard = (CardView) view.findViewById(R.id.dateCard);
        datetimeCard = (CardView) view.findViewById(R.id.datetimeCard);
        timeCard = (CardView) view.findViewById(R.id.timeCard);
        fileCard = (CardView) view.findViewById(R.id.fileCard);

        checkboxListView = (ListView) view.findViewById(R.id.ListViewCheckBox);
        proceedButton = (Button) view.findViewById(R.id.btnProceed);
    }

    /**
     * Sizes a ListView so all of its rows show without scrolling inside the scrolling page. It
     * measures every row and adds the list padding and one divider between each pair of rows. For
     * example, 3 rows of 48 px, 8 px padding top and bottom, and a 1 px divider give 16 + 144 + 2
     * = 162 px. With zero rows the divider term is negative: padding of 16 and a divider of 1 give
     * 15.
     */
    public static void fitListViewHeight(ListView lv) {

        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = lv.getPaddingTop() + lv.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row view for every position, so the cost
            // grows with the row count.
            View listItem = adapter.getView(i, null, lv);
            if (listItem instanceof ViewGroup) {
                // Gives the row layout parameters before measuring, because some layouts read them
                // in onMeasure and a row built with no parent has none.
                listItem.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height
            // without being limited by the list width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        int dividerHeight = lv.getDividerHeight();
        // N rows have N - 1 dividers between them.
        params.height = totalHeight + (dividerHeight * (adapter.getCount() - 1));
        lv.setLayoutParams(params);
    }

    /**
     * Shows the file card and adds a title row, with a red asterisk only when getRequired() is
     * exactly 1. It then adds a full-width button whose click goes through the storage permission
     * check before opening the picker.
     */
    private void addFileOption(ProductOption option) {
        fileCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams requiredLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, not dp, so the gap before the asterisk is 8 raw pixels on
            // every screen density.
            requiredLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, requiredLabelParams);
        }
        fileLayout.addView(titleLayout);
        LinearLayout.LayoutParams fileButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fileButtonParams.setMargins(0, 10, 0, 0);
        // The field is replaced on each call, so if two file options are listed, only the last
        // button is the one addToCart reads.
        fileButton = new Button(getActivity());
        fileButton.setTextColor(getResources().getColor(R.color.app_grey_color));
        fileButton.setBackgroundResource(R.drawable.edit_text_options);
        String title = "Select " + option.getName();
        fileButton.setText(title);
        fileLayout.addView(fileButton, fileButtonParams);
        fileButton.setOnClickListener(new StoragePermissionClickListener(this));

    }

    /**
     * Lays out a time option the same way as the file option, with a button that opens a time
     * picker.
     */
    private void addTimeOption(ProductOption option) {
        timeCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            optionLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, optionLabelParams);
        }
        timeLayout.addView(titleLayout);
        LinearLayout.LayoutParams timeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeButtonParams.setMargins(0, 10, 0, 0);
        // timeButton is static, so this assignment replaces the button for every instance of the
        // fragment.
        timeButton = new Button(getActivity());
        timeButton.setTextColor(getResources().getColor(R.color.app_grey_color));
        timeButton.setBackgroundResource(R.drawable.edit_text_options);
        String title = "Select " + option.getName();
        timeButton.setText(title);
        timeLayout.addView(timeButton, timeButtonParams);
        timeButton.setOnClickListener(new TimePickerClickListener(this));
    }

    /**
     * Lays out a datetime option. The picker dialog is built here once and reused on every click
     * of the button.
     */
    private void addDateTimeOption(ProductOption option) {
        datetimeCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            optionLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, optionLabelParams);
        }
        datetimeLayout.addView(titleLayout);
        LinearLayout.LayoutParams datetimeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datetimeButtonParams.setMargins(0, 10, 0, 0);
        datetimeButton = new Button(getActivity());
        datetimeButton.setTextColor(getResources().getColor(R.color.app_grey_color));
        datetimeButton.setBackgroundResource(R.drawable.edit_text_options);
        String title = "Select " + option.getName();
        datetimeButton.setText(title);
        datetimeLayout.addView(datetimeButton, datetimeButtonParams);

        // The dialog calls DateTimeSetListener with this fragment when the user picks a value.
        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), new DateTimeSetListener(this));
        // The dialog uses a 12-hour clock, while formatDateTime writes 24-hour HH.
        dialog.setIs24HourTime(false);
        // The starting date is taken when the layout is built, not when the button is clicked.
        dialog.setInitialDate(Calendar.getInstance());
        datetimeButton.setOnClickListener(new DateTimePickerClickListener(this,dialog));
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default locale and time zone. For
     * example, 0 in UTC gives 1970-01-01 00:00. It returns "xx" if formatting throws. A new
     * formatter is created on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    static String formatDateTime(long time) {
        String date = "xx";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = simpleDateFormat.format(new Date(time));
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * Lays out a date option and its picker button, and records today's day, month and year.
     */
    private void addDateOption(ProductOption option) {
        dateCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            optionLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, optionLabelParams);
        }
        dateLayout.addView(titleLayout);

        LinearLayout.LayoutParams dateButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateButtonParams.setMargins(0, 10, 0, 0);
        dateButton = new Button(getActivity());
        dateButton.setBackgroundResource(R.drawable.edit_text_options);
        dateButton.setTextColor(getResources().getColor(R.color.app_grey_color));
        String title = "Select " + option.getName();
        dateButton.setText(title);

        // The day, month and year are read from one Calendar instance, so all three belong to the
        // same moment.
        final Calendar c = Calendar.getInstance();
        selectedDay = c.get(Calendar.DATE);
        selectedMonth = c.get(Calendar.MONTH);
        selectedYear = c.get(Calendar.YEAR);

        dateButton.setOnClickListener(new DatePickerClickListener(this));
        dateLayout.addView(dateButton, dateButtonParams);
    }

    /**
     * Format the timestamp to time value
     *
     * @param time timestamp
     * @return time
     */
    static String formatTime(long time) {
        String date = "xx";
        try {
            // HH is the 24-hour field, so 2:05 in the afternoon formats as 14:05. The default time
            // zone applies, and the result falls back to "xx" the same way as formatDateTime.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            date = simpleDateFormat.format(new Date(time));
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * Lays out the text-area option in the additional-info card.
     */
    private void addTextAreaOption(ProductOption option) {
        additionalInfoCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            optionLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, optionLabelParams);
        }
        additionalInfoLayout.addView(titleLayout);

        // The height is a fixed 150 px, so the box does not grow with its text.
        LinearLayout.LayoutParams textAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
        textAreaParams.setMargins(0, 10, 0, 0);
        textAreaInput = new EditText(getActivity());
        textAreaInput.setBackgroundResource(R.drawable.edit_text_options);
        additionalInfoLayout.addView(textAreaInput, textAreaParams);
    }

    /**
     * Same scheme as formatDateTime with only the date part; for example, 0 in UTC gives
     * 1970-01-01.
     */
    static String formatDate(long time) {
        String date = "xx";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(new Date(time));
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * Lays out the single-line text option in the text card.
     */
    private void addTextOption(ProductOption option) {

        textCard.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setText(option.getName());
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLayout.addView(textViewTitle);

        if (option.getRequired() == 1) {
            LinearLayout.LayoutParams requiredLabelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            requiredLabelParams.setMargins(8, 0, 0, 0);
            TextView textViewRequired = new TextView(getActivity());
            textViewRequired.setText("*");
            textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
            textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewRequired, requiredLabelParams);
        }
        textLayout.addView(titleLayout);

        LinearLayout.LayoutParams textInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textInputParams.setMargins(0, 10, 0, 0);

        textInput = new EditText(getActivity());
        textInput.setBackgroundResource(R.drawable.edit_text_options);
        textLayout.addView(textInput, textInputParams);
    }

    /**
     * Shows the checkbox card only when the option has at least one value and hides it otherwise.
     * getOptionValues must not return null, or size() throws.
     */
    private void addCheckboxOption(ProductOption option) {
        ArrayList<OptionValue> values = option.getOptionValues();
        if (values.size() > 0) {
            checkboxCard.setVisibility(View.VISIBLE);

            LinearLayout titleLayout = new LinearLayout(getActivity());
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textViewTitle = new TextView(getActivity());
            textViewTitle.setText(option.getName());
            textViewTitle.setTextColor(Color.BLACK);
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleLayout.addView(textViewTitle);

            if (option.getRequired() == 1) {
                LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                optionLabelParams.setMargins(8, 0, 0, 0);
                TextView textViewRequired = new TextView(getActivity());
                textViewRequired.setText("*");
                textViewRequired.setTextColor(Color.parseColor("#ff3a59"));
                textViewRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleLayout.addView(textViewRequired, optionLabelParams);
            }
            checkboxLayout.addView(titleLayout);
            // The adapter gets the fragment as well as the values. The existing field comment
            // states that it fills the shared selectedCheckboxValues.
            OptionCheckboxAdapter adapter = new OptionCheckboxAdapter(this,
                    getActivity(), values);
            // There is one checkboxListView, so a second checkbox option replaces the adapter
            // while its title row is still appended.
            checkboxListView.setAdapter(adapter);
            // The height is fitted after setAdapter, because fitListViewHeight does nothing while
            // the list has no adapter.
            fitListViewHeight(checkboxListView);
        } else {
            checkboxCard.setVisibility(View.GONE);
        }
    }

    /**
     * Validates options in the order checkbox, text, textarea, date, datetime, time, file. The
     * first required option left empty gets an alert and stops the method, so later options are
     * not checked and at most one alert appears per click. For the checkbox, the alert comes from
     * getSelectedValues. If every check passes, AddToCartTask starts.
     */
    final void addToCart() {
        //CHECKBOX
        if (checkboxOption != null) {
            // If the checkbox option is required and nothing is ticked, getSelectedValues has
            // already shown the alert and returns an empty list, so the size test below returns.
            checkedValues = getSelectedValues();
            for (int i = 0; i < checkedValues.size(); i++) {
                OptionValue optionValue = checkedValues.get(i);
                Log.d(TAG, optionValue.getName() + ", Price : " + optionValue.getPrice());
            }
            // An optional checkbox with nothing ticked passes here with an empty list.
            if (checkboxOption.getRequired() == 1 && checkedValues.size() == 0) {
                return;
            }
        }
        //TEXT
        if (textOption != null) {
            // The text is trimmed, so input of only spaces counts as empty for a required option.
            textValue = textInput.getText().toString().trim();
            if (textOption.getRequired() == 1) {
                if (textValue.length() == 0) {
                    showAlert("Please Type " + textOption.getName());
                } else {
                    Log.d(TAG, textValue);
                }
            } else {
                Log.d(TAG, textValue);
            }
            // This repeats the required test from above to stop after the alert has been shown.
            if (textOption.getRequired() == 1 && textValue.length() == 0) {
                return;
            }
        }
        //TEXTAREA
        if (textAreaOption != null) {
            textAreaValue = textAreaInput.getText().toString().trim();
            if (textAreaOption.getRequired() == 1) {
                if (textAreaValue.length() == 0) {
                    showAlert("Please Type " + textAreaOption.getName());
                } else {
                    Log.d(TAG, textAreaValue);
                }
            } else {
                Log.d(TAG, textAreaValue);
            }
            if (textAreaOption.getRequired() == 1 && textAreaValue.length() == 0) {
                return;
            }
        }
        //DATE
        if (dateOption != null) {
            if (dateOption.getRequired() == 1) {
                // Only the flag decides whether the option is filled; the button always has text,
                // starting with its "Select ..." label.
                if (dateSelected) {
                    Log.d(TAG, dateButton.getText().toString().trim());
                } else {
                    showAlert("Please Select " + dateOption.getName());
                }
            } else {
                Log.d(TAG, dateButton.getText().toString().trim());
            }
            if (dateOption.getRequired() == 1 && !dateSelected) {
                return;
            }
        }
        //DATETIME
        if (datetimeOption != null) {
            if (datetimeOption.getRequired() == 1) {
                if (datetimeSelected) {
                    Log.d(TAG, datetimeButton.getText().toString().trim());
                } else {
                    showAlert("Please Select " + datetimeOption.getName());
                }
            } else {
                Log.d(TAG, datetimeButton.getText().toString().trim());
            }
            if (datetimeOption.getRequired() == 1 && !datetimeSelected) {
                return;
            }
        }
        //TIME
        if (timeOption != null) {
            if (timeOption.getRequired() == 1) {
                if (timeSelected) {
                    Log.d(TAG, timeButton.getText().toString().trim());
                } else {
                    showAlert("Please Select " + timeOption.getName());
                }
            } else {
                Log.d(TAG, timeButton.getText().toString().trim());
            }
            if (timeOption.getRequired() == 1 && !timeSelected) {
                return;
            }
        }
        //FILE
        if (fileOption != null) {
            if (fileOption.getRequired() == 1) {
                if (fileSelected) {
                    Log.d(TAG, fileButton.getText().toString().trim());
                } else {
                    showAlert("Please Select " + fileOption.getName());
                }
            } else {
                Log.d(TAG, fileButton.getText().toString().trim());
            }
            if (fileOption.getRequired() == 1 && !fileSelected) {
                return;
            }
        }
        // The task receives the fragment. The values gathered above stay in its fields:
        // checkedValues, textValue and textAreaValue.
        AddToCartTask task =new AddToCartTask(this);
        task.execute();
        // execute() only queues the task, so this line is logged before the request has finished.
        Log.d(TAG, "-------------- ADD TO CART ---------------");
    }

    /**
     * Returns the shared selectedCheckboxValues list when the selection is valid. Otherwise it
     * shows an alert naming the option and returns a new empty list. For example, if the option is
     * required and nothing is ticked, the alert appears and the empty list makes addToCart return.
     */
    private ArrayList<OptionValue> getSelectedValues() {
        ArrayList<OptionValue> selectedValues = new ArrayList<>();
        if (hasValidCheckboxSelection()) {
            selectedValues = selectedCheckboxValues;
        } else {
            showAlert("Please Select " + checkboxOption.getName());
        }
        return selectedValues;
    }

    private boolean hasValidCheckboxSelection() {
        // Only a required value of 0 counts as optional here; any other value needs at least one
        // ticked value.
        return checkboxOption.getRequired() == 0
                || (selectedCheckboxValues.size() != 0);
    }

    /**
     * Matches each option's type without regard to case and builds the matching input. Types not
     * listed, such as select or radio, get no view. The type field is set before its add method
     * runs, and a later option of the same type overwrites both the field and any shared view
     * field. getType must not return null.
     */
    private void addOptionViews() {
        for (int i = 0; i < options.size(); i++) {
            ProductOption option = options.get(i);
            if (option.getType().equalsIgnoreCase("checkbox")) {
                checkboxOption = option;
                addCheckboxOption(option);
            } else if (option.getType().equalsIgnoreCase("text")) {
                textOption = option;
                addTextOption(option);
            } else if (option.getType().equalsIgnoreCase("textarea")) {
                textAreaOption = option;
                addTextAreaOption(option);
            } else if (option.getType().equalsIgnoreCase("date")) {
                dateOption = option;
                addDateOption(option);
            } else if (option.getType().equalsIgnoreCase("datetime")) {
                datetimeOption = option;
                addDateTimeOption(option);
            } else if (option.getType().equalsIgnoreCase("time")) {
                timeOption = option;
                addTimeOption(option);
            } else if (option.getType().equalsIgnoreCase("file")) {
                fileOption = option;
                addFileOption(option);
            }
        }
    }

    final void openFilePicker() {
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        Intent intent = Intent.createChooser(target,
                "Select a File to Upload");
        try {
            // Request code 0 is the one that onActivityResult handles.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(getActivity(),
                    "Please install a File Manager.");
        }
    }

    final void showStoragePermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Shown when the user has declined before. Ok goes to OptionStoragePermissionListener; Cancel
        // only closes.
        builder.setTitle("Message").setMessage("External Storage access is required to select or take image");
        // Not cancelable, so back or a tap outside cannot close it; only one of the two buttons
        // can.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new OptionStoragePermissionListener(this));
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
        // Button colors are set after show(), because AlertDialog creates its buttons only when it
        // is shown, and getButton returns null before that.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.color_action_bar));
    }

    /**
     * Shows a closable one-button dialog with the message; addToCart uses it for every validation
     * alert.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Message").setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.setCancelable(true).show();
    }

    /**
     * Builds the same dialog as showAlert, step by step.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 105 is the request code StoragePermissionClickListener passes when it asks for the
            // two storage permissions.
            case 105: {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order
                // that listener requests; the WRITE result is not read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    AppUtils.showToast(getActivity(),
                            "Denied permission request");
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 0 has no break after a successful upload start or a non-OK result, so control falls
        // into default and super.onActivityResult also runs. Only the failed-path branch skips it
        // with break.
        switch (requestCode) {
            case 0:
                if (Activity.RESULT_OK == resultCode) {
                    // A result of RESULT_OK must carry data with a URI; a null data or URI throws
                    // here.
                    Uri chosenFile = data.getData();
                    Log.d(TAG, "onActivityResult uri: " + chosenFile.toString());
                    // FilePathUtils turns the content URI into a file path; a null path is shown
                    // as a toast instead of starting an upload.
                    String path = FilePathUtils.getPath(getActivity(),
                            chosenFile);
                    if (path == null || chosenFile.toString().length() == 0) {

                        AppUtils.showToast(getActivity(), "Please select another file from sdcard");
                        break;
                    } else {
                        File file = new File(path);
                        Log.d(TAG, "File : " + file.toString());
                        FileUploadTask fileUploadTask = new FileUploadTask(
                                this, getActivity());
                        // The upload runs on a background thread through FileUploadTask, which
                        // gets the chosen File.
                        fileUploadTask.execute(file);
                    }
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
