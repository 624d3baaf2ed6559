package com.miletra.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker that saves the chosen time, formatted, into ProductOptionFragment's static
 * selectedTime and shows it on the time button.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

    int year;
    int month;
    int day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // Today's date is kept so the chosen hour and minute can be set on a full calendar before
        // formatting.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        ProductOptionFragment.timeSelected = true;
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day,hour,minute);
        ProductOptionFragment.selectedTime = ProductOptionFragment.formatTime(calendar.getTimeInMillis());
        ProductOptionFragment.timeButton.setText(ProductOptionFragment.selectedTime);
    }
}
