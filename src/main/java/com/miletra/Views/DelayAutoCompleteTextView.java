/*
 * Debounces autocomplete filtering. Each text change stores the latest text and key code and
 * reschedules a single delayed run on the main thread. That run then calls the inherited filtering
 * with whatever was stored last.
 */
package com.miletra.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Filters only once the user pauses typing, so each pause asks for suggestions once.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {
    private static final int DELAY_MILLIS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence pendingText;
    private int pendingKeyCode;
    private final Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            DelayAutoCompleteTextView.super.performFiltering(pendingText, pendingKeyCode);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        pendingText = text;
        pendingKeyCode = keyCode;
        // Removing the pending run first means quick typing of "abc" filters once, for "abc", 500
        // ms after the last key.
        handler.removeCallbacks(filterRunnable);
        handler.postDelayed(filterRunnable, DELAY_MILLIS);
    }
}
