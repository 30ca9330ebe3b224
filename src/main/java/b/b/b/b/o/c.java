package b.b.b.b.o;

import a.h.h.t;

import android.animation.ValueAnimator;

import b.b.b.b.a.a_2;

import com.google.android.material.tabs.TabLayout;

/**
 * Feeds the animation's fraction, with each start/end pair, to a_2.a and stores both results in
 * the tab view's g and h_3.
 */
public class c implements ValueAnimator.AnimatorUpdateListener {
    public final int a_5;
    public final int b_4;
    public final int c;
    public final int d;
    public final TabLayout.e e;

    public c(TabLayout.e tab, int startFirst, int endFirst,
             int startSecond, int endSecond) {
        this.e = tab;
        this.a_5 = startFirst;
        this.b_4 = endFirst;
        this.c = startSecond;
        this.d = endSecond;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        TabLayout.e tabView = e;
        // One fraction drives both pairs, so the two values always move in step.
        int newG = a_2.a(a_5, b_4, fraction);
        int newH = a_2.a(c, d, fraction);

        // Only redraw when one of the interpolated values changed
        if (newG != tabView.g || newH != tabView.h_3) {
            tabView.g = newG;
            tabView.h_3 = newH;
            t.C(tabView);
        }
    }
}
