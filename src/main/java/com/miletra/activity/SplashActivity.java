package com.miletra.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miletra.R;

/**
 * The launcher screen: shows the splash and opens the main screen after the delay.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started after setContentView so the splash layout is already on screen while the delay
        // thread waits.
        new SplashDelayThread(this).start();
    }
}
