package com.google.android.material.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrera.sketchphototext.R;

/**
 * Stand-in for the design library's snackbar: a dark bar with one message at the bottom of the
 * window's content, which SnackbarManager puts on screen and takes away.
 */
public class Snackbar {
    /** How long the bar stays, in milliseconds. */
    public static final int LENGTH_LONG = 2750;

    /** The bar's view; its TextView, with id snackbar_text, holds the message. */
    public final View view;
    /** How long the bar stays, in milliseconds. */
    public final int duration;
    /** What SnackbarManager calls to put the bar on screen and take it away. */
    public final SnackbarManager.Callback managerCallback;
    public final AccessibilityManager accessibilityManager;
    /** Whether the bar has an action: make() gives it none. */
    public final boolean hasAction = false;

    private Snackbar(final ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        TextView message = new TextView(context);
        message.setId(R.id.snackbar_text);
        message.setText(text);
        message.setPadding(24, 24, 24, 24);
        final FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(0xFF323232);
        bar.addView(message);
        view = bar;
        this.duration = duration;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        managerCallback = new SnackbarManager.Callback() {
            @Override
            public void show() {
                parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            @Override
            public void dismiss() {
                parent.removeView(bar);
            }
        };
    }

    /**
     * Uses the window's content view as parent and builds the bar in code; the design library's
     * make walks up from view to a CoordinatorLayout or the content frame and inflates its own
     * layout.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text, duration);
    }
}
