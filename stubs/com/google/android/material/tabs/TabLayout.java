package com.google.android.material.tabs;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the design library's tab layout: only its indicator view, whose two bounds
 * indicatorLeft and indicatorRight the indicator animation moves.
 */
public class TabLayout {
    /**
     * A plain View here; the library's is a LinearLayout.
     */
    public static class SlidingTabIndicator extends View {
        public int indicatorLeft;
        public int indicatorRight;

        public SlidingTabIndicator(Context context) {
            super(context);
        }
    }
}
