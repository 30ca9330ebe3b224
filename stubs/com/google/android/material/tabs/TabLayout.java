package com.google.android.material.tabs;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the design library's tab layout: only its indicator view, whose two bounds g and
 * h_3 the indicator animation moves.
 */
public class TabLayout {
    public static class e extends View {
        public int g;
        public int h_3;

        public e(Context context) {
            super(context);
        }
    }
}
