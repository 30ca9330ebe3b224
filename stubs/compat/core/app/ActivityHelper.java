package compat.core.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity helper: hands the request on to Android.
 */
public class ActivityHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
