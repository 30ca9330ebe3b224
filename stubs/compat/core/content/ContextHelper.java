package compat.core.content;

import android.content.Context;

/**
 * Stand-in for the support library's context helper: hands the check on to Android.
 */
public class ContextHelper {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
