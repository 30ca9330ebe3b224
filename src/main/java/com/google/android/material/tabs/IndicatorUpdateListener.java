/*
 * Moves a tab indicator's left and right edges from their start to their end values as an animator
 * runs. It writes the indicator's fields directly and asks for a redraw only when an edge moved.
 */
package com.google.android.material.tabs;

import android.animation.ValueAnimator;

import com.google.android.material.animation.AnimationUtils;

import compat.core.view.ViewHelper;

/**
 * Feeds the animation's fraction, with each start/end pair, to AnimationUtils.lerp and stores both
 * results in the indicator's indicatorLeft and indicatorRight.
 */
public class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int startLeft;
    public final int endLeft;
    public final int startRight;
    public final int endRight;
    public final TabLayout.SlidingTabIndicator indicator;

    public IndicatorUpdateListener(TabLayout.SlidingTabIndicator indicator,
                                   int startLeft, int endLeft, int startRight, int endRight) {
        this.indicator = indicator;
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startRight = startRight;
        this.endRight = endRight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The fraction runs from 0 to 1; with pairs (0, 100) and (50, 250), 0.5 gives left 50 and
        // right 150.
        float fraction = valueAnimator.getAnimatedFraction();
        // One fraction drives both pairs, so the two values always move in step.
        int left = AnimationUtils.lerp(startLeft, endLeft, fraction);
        int right = AnimationUtils.lerp(startRight, endRight, fraction);

        // Only redraw when one of the interpolated values changed
        if (left != indicator.indicatorLeft || right != indicator.indicatorRight) {
            indicator.indicatorLeft = left;
            indicator.indicatorRight = right;
            // Runs after both fields are set, so the next frame draws the new bounds; an unchanged
            // tick posts nothing.
            ViewHelper.postInvalidateOnAnimation(indicator);
        }
    }
}
