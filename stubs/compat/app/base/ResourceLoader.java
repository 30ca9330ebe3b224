package compat.app.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's resource helper: hands the call on to Android.
 */
public class ResourceLoader {
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
