package com.miletra.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker that saves the chosen date, formatted, into ProductOptionFragment's static
 * selectedDate and shows it on the date button.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    int hour;
    int minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The hour and minute at the moment the dialog opens are kept and merged into the chosen
        // date.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ProductOptionFragment.dateSelected = true;
        final Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, which matches what DatePickerDialog passes in, so no shift
        // is needed.
        calendar.set(year, month, day,hour,minute);
        ProductOptionFragment.selectedDate = ProductOptionFragment.formatDate(calendar.getTimeInMillis());
        ProductOptionFragment.dateButton.setText(ProductOptionFragment.selectedDate);
    }
}
