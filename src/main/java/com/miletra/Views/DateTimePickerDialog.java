/*
 * Runs a two-step pick over one shared Calendar. show opens a date dialog seeded from that
 * calendar. onDateSet writes the chosen day into it and opens a time dialog. onTimeSet writes the
 * hour and minute and hands the listener the result. Seconds and milliseconds are never touched,
 * so they stay as they were at construction or after setInitialDate.
 */
package com.miletra.Views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, then a time of that day, and hands the listener the moment picked.
 */
public class DateTimePickerDialog implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private final Activity activity;
    private final OnDateTimeSetListener listener;
    private final Calendar calendar = Calendar.getInstance();
    private boolean is24HourTime;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Date date);
    }

    public DateTimePickerDialog(Activity activity, OnDateTimeSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setIs24HourTime(boolean is24HourTime) {
        this.is24HourTime = is24HourTime;
    }

    public void setInitialDate(Calendar initial) {
        // Copies only the instant, not the Calendar object, so later picks leave the caller's
        // instance unchanged.
        calendar.setTime(initial.getTime());
    }

    public void show() {
        new DatePickerDialog(activity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month is zero-based in both DatePicker and Calendar, so it passes through unchanged; the
        // hour and minute already held seed the time dialog.
        calendar.set(year, month, dayOfMonth);
        new TimePickerDialog(activity, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                is24HourTime).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        listener.onDateTimeSet(calendar.getTime());
    }
}
