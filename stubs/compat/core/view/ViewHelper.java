package compat.core.view;

import android.view.View;

/**
 * Stand-in for the support library's view helper, whose real class needs the support library's
 * resources: postInvalidateOnAnimation redraws the view on the next animation frame.
 */
public class ViewHelper {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
