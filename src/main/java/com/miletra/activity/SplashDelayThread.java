/*
 * Sleeps three seconds off the UI thread, then finishes the splash activity and starts
 * MainActivity.
 */
package com.miletra.activity;

import android.content.Intent;

/**
 *
 * Delays the splash screen for 3 seconds and then starts the
 * MainActivity.
 *
 */
class SplashDelayThread extends Thread {
    final SplashActivity activity;

    SplashDelayThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(3000);
        } catch (InterruptedException e) {
            return;
        } finally {
            activity.finish();
            Intent mainIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(mainIntent);
        }
    }
}
