package a.h.h;

import android.view.View;

/**
 * Stand-in for the support library's view helper: C redraws the view on the next animation frame.
 */
public class t {
    public static void C(View view) {
        view.postInvalidateOnAnimation();
    }
}
