/*
 * Starts the app as the launcher does, from the package's launch intent, then checks the splash
 * text and the move to MainActivity after two seconds of main-looper time. It then checks
 * MainActivity's first state: the default picture rendered by tool one at 90 in both image views,
 * the seek bar and percent label, the first indicator in the accent colour, an ad request, and six
 * menu items.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrera.sketchphototext.activity.MainActivity;

import image.filter.ImageFilter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSplashThenMainScreenOnToolOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is looked up by name from the launch intent, so the test follows
        // whichever activity the manifest marks as the launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The first child of the splash's content view is the TextView that must show the app
        // name.
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(splashText.isShown());
        assertEquals(context.getString(R.string.app_name), splashText.getText().toString());

        // Moves the main looper's clock forward two seconds so the splash's delayed start of the
        // next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Bitmap picture = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.color, null)).getBitmap();
        // The expected picture is rendered on its own with render(0, 90), to match tool one and
        // the 90 on the seek bar, and sameAs compares it pixel for pixel.
        Bitmap toolOne = new ImageFilter(new ImageFilter.FilterSource(context, picture), null).render(0, 90);
        assertTrue(toolOne.sameAs(AppTest.shown(main.previewImage)));
        assertTrue(toolOne.sameAs(AppTest.shown(main.photoEditorView.getSource())));
        assertEquals("90 %", main.percentText.getText().toString());
        assertEquals(90, main.seekBar.getProgress());
        assertEquals(context.getColor(R.color.colorAccent), ((ColorDrawable) main.indicatorImage1.getBackground()).getColor());
        // The ad view in stubs only stores what loadAd receives, so a value that is not null means
        // the activity asked for an ad.
        assertNotNull(main.publisherAdView.request);

        assertTrue(main.getActionBar().isShowing());
        Menu menu = new RoboMenu(main);
        // onCreateOptionsMenu fills a fresh RoboMenu, so the count of 6 covers only what the
        // activity adds.
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(6, menu.size());
        for (int id : new int[] {R.id.save_image, R.id.item_text, R.id.share_whatsapp, R.id.share_fb, R.id.item_camera, R.id.item_gallery}) {
            assertNotNull(menu.findItem(id));
        }
    }
}
