/*
 * Sets the splash layout and hands SplashRedirect to a main-looper Handler. The Handler runs it on
 * the UI thread once SPLASH_DELAY has passed, so onCreate returns at once and the splash stays up
 * meanwhile.
 */
package com.ralrera.sketchphototext.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrera.sketchphototext.R;

import image.filter.SplashRedirect;

/**
 * The launcher: shows the splash, then SplashRedirect opens the main screen.
 */
public class SplashScreenActivity extends Activity {
    /**
     * How long the splash shows, in milliseconds.
     */
    public static final int SPLASH_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(new SplashRedirect(this), SPLASH_DELAY);
    }
}
