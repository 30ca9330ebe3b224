package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the design library's snackbar manager: shows a bar and takes it away after its
 * duration; a duration of -2 keeps it.
 */
public class SnackbarManager {
    private static final SnackbarManager INSTANCE = new SnackbarManager();

    public static SnackbarManager getInstance() {
        return INSTANCE;
    }

    /**
     * Bars show at once, with no queue; the library's manager shows one at a time.
     */
    public void show(int duration, final Callback callback) {
        callback.show();
        if (duration != -2) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.dismiss();
                }
            }, duration);
        }
    }

    public interface Callback {
        void show();

        void dismiss();
    }
}
