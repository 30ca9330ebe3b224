/*
 * Checks that pressing back twice leaves the main screen, and checks the tab indicator listener's
 * interpolation and redraw behaviour.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.IndicatorUpdateListener;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BackTest extends AppTest {
    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        // The first press only warns: a white snackbar message shows and the activity keeps
        // running.
        activity.onBackPressed();
        assertEquals("Touch again to exit", snackbar());
        TextView message = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(Color.WHITE, message.getCurrentTextColor());
        assertTrue(message.isShown());
        assertFalse(activity.isFinishing());

        // Three seconds passes the two-second window, so the snackbar is gone and the next press
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(snackbar());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press falls within the fresh window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabIndicatorMovesBothBoundsInStepAndRedrawsOnlyOnChange() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TabLayout.SlidingTabIndicator tab = new TabLayout.SlidingTabIndicator(host);
        // Attaching and idling gets the attach-time invalidations out of the way before the flag
        // is cleared, so the flag then reflects only the listener.
        host.setContentView(tab);
        idle();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new IndicatorUpdateListener(tab, 0, 100, 50, 250));

        shadowOf(tab).clearWasInvalidated();
        // setCurrentFraction calls the update listener synchronously: halfway gives 0 + 50 = 50
        // and 50 + 100 = 150.
        animator.setCurrentFraction(0.5f);
        assertEquals(50, tab.indicatorLeft);
        assertEquals(150, tab.indicatorRight);
        idle();
        assertTrue(shadowOf(tab).wasInvalidated());

        shadowOf(tab).clearWasInvalidated();
        // The same fraction gives the same values, so no redraw is posted.
        animator.setCurrentFraction(0.5f);
        idle();
        assertFalse(shadowOf(tab).wasInvalidated());

        animator.setCurrentFraction(1f);
        assertEquals(100, tab.indicatorLeft);
        assertEquals(250, tab.indicatorRight);
        idle();
        assertTrue(shadowOf(tab).wasInvalidated());
    }
}
