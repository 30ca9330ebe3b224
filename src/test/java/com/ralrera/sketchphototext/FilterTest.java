/*
 * Checks ImageFilter through the main screen's 26 tool thumbnails and also directly. Each tool's
 * preview must equal a fresh render of the same index and strength, and the indicators and the
 * strength bar must follow the selection. The filter's matrix, convolution, blur, blend and scale
 * steps must give the expected pixels and sizes. freshFilter builds a separate filter over the
 * current picture, so its output can be compared with what the screen shows.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import image.filter.ImageFilter;
import image.filter.ProgressSeekBarListener;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowRenderScript;

public class FilterTest extends AppTest {
    /**
     * Tool n sits at index n - 1 and renders filter index n - 1.
     */
    ImageView[] tools() {
        return new ImageView[] {activity.toolImage1, activity.toolImage2, activity.toolImage3, activity.toolImage4,
                activity.toolImage5, activity.toolImage6, activity.toolImage7, activity.toolImage8, activity.toolImage9,
                activity.toolImage10, activity.toolImage11, activity.toolImage12, activity.toolImage13,
                activity.toolImage14, activity.toolImage15, activity.toolImage16, activity.toolImage17,
                activity.toolImage18, activity.toolImage19, activity.toolImage20, activity.toolImage21,
                activity.toolImage22, activity.toolImage23, activity.toolImage24, activity.toolImage25,
                activity.toolImage26};
    }

    ImageView[] indicators() {
        return new ImageView[] {activity.indicatorImage1, activity.indicatorImage2, activity.indicatorImage3,
                activity.indicatorImage4, activity.indicatorImage5, activity.indicatorImage6, activity.indicatorImage7,
                activity.indicatorImage8, activity.indicatorImage9, activity.indicatorImage10,
                activity.indicatorImage11, activity.indicatorImage12, activity.indicatorImage13,
                activity.indicatorImage14, activity.indicatorImage15, activity.indicatorImage16,
                activity.indicatorImage17, activity.indicatorImage18, activity.indicatorImage19,
                activity.indicatorImage20, activity.indicatorImage21, activity.indicatorImage22,
                activity.indicatorImage23, activity.indicatorImage24, activity.indicatorImage25,
                activity.indicatorImage26};
    }

    /**
     * A new filter on the same picture, so the expected bitmap is computed apart from the screen's
     * own filter.
     */
    ImageFilter freshFilter() {
        return new ImageFilter(new ImageFilter.FilterSource(activity, activity.currentBitmap), null);
    }

    @Test
    public void eachToolRendersItsFilterAndMarksItsIndicator() {
        int accent = activity.getColor(R.color.colorAccent);
        int white = activity.getColor(R.color.colorWhite);
        // Clicks every tool in turn; each pass checks the wait dialog, the rendered preview, the
        // editor's copy, the indicators and the bar.
        for (int n = 1; n <= 26; n++) {
            tools()[n - 1].performClick();
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("Wait...", shadowOf(wait).getMessage().toString());
            // By the time performClick returns, the dialog must already be dismissed.
            assertFalse(wait.isShowing());
            // Strength 90 is what a tool click is expected to render with.
            assertTrue("tool " + n, freshFilter().render(n - 1, 90).sameAs(shown(activity.previewImage)));
            // The editor's picture must have the same pixels as the preview.
            assertTrue(shown(activity.previewImage).sameAs(shown(activity.photoEditorView.getSource())));
            if (n > 10) {
                // The RenderScript tools release their context once the picture is out.
                assertTrue(((ShadowRenderScript) Shadow.extract(activity.imageProcessor.renderScript)).isDestroyed());
            }
            for (int i = 1; i <= 26; i++) {
                // Only the selected tool's indicator is accent; the other 25 stay white.
                assertEquals(i == n ? accent : white, ((ColorDrawable) indicators()[i - 1].getBackground()).getColor());
            }
            // The bar shows only for tools 1 to 10 and is gone for 11 to 26.
            assertEquals(n <= 10 ? View.VISIBLE : View.GONE, activity.seekBar.getVisibility());
        }
    }

    @Test
    public void matrixAndConvolutionToolsComputeTheirPixels() {
        // The default picture is one solid colour, (200, 150, 100).
        assertEquals(Color.rgb(200, 150, 100), activity.currentBitmap.getPixel(5, 5));
        // Worked: 200 × 0.3 = 60, 150 × 0.65 = 97.5, which rounds to 98, and 100 × 0.49 = 49.
        activity.toolImage14.performClick();
        // 0.3, 0.65 and 0.49 on the diagonal.
        assertEquals(Color.rgb(60, 98, 49), shown(activity.previewImage).getPixel(5, 5));
        activity.toolImage12.performClick();
        // Grey: every channel takes the luminance.
        int grey = shown(activity.previewImage).getPixel(5, 5);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        // A tolerance of one absorbs rounding in the luminance.
        assertTrue(Math.abs(Color.red(grey) - 159) <= 1);
        // Worked: 200 × 1.7 = 340 and 150 × 1.7 = 255 both end at 255, while 100 × 1.7 = 170.
        activity.toolImage24.performClick();
        // Weights summing to 1.7 brighten a flat area by 1.7, clamped at 255.
        assertEquals(Color.rgb(255, 255, 170), shown(activity.previewImage).getPixel(5, 5));
    }

    @Test
    public void sketchPipelineBlursTheEdgesOfThePicture() {
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        for (int y = 0; y < 100; y++) {
            for (int x = 50; x < 100; x++) {
                halves.setPixel(x, y, Color.BLACK);
            }
        }
        ImageFilter filter = new ImageFilter(new ImageFilter.FilterSource(activity, halves), null);
        // The 100x100 picture comes back 500 wide, so the black half starts at x 250.
        Bitmap blurred = filter.blurBitmap(halves, 100);
        assertEquals(500, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(250, 250));
        // The blur mixes black and white at the boundary, so the edge pixel is near neither 0 nor
        // 255.
        assertTrue(edge > 30 && edge < 225);
        // Far from the boundary, at x 5, the white stays pure white.
        assertEquals(Color.WHITE, blurred.getPixel(5, 250));
        // A blur amount of 0 is a radius the intrinsic refuses: the scaled picture comes back unblurred.
        Bitmap unblurred = filter.blurBitmap(halves, 0);
        // Without the blur the boundary stays sharp on either side of x 250.
        assertEquals(Color.WHITE, unblurred.getPixel(240, 250));
        assertEquals(Color.BLACK, unblurred.getPixel(260, 250));
    }

    @Test
    public void strengthBarRendersTheToolAtItsValueOnRelease() {
        activity.toolImage3.performClick();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.seekBar).getOnSeekBarChangeListener();
        // Tool 3 is one of the first ten, whose bar carries a ProgressSeekBarListener.
        assertTrue(listener instanceof ProgressSeekBarListener);
        dragBar(40);
        // Tool 3 is filter index 2, and 40 is the dragged value.
        assertTrue(freshFilter().render(2, 40).sameAs(shown(activity.previewImage)));
        assertTrue(shown(activity.previewImage).sameAs(shown(activity.photoEditorView.getSource())));
    }

    @Test
    public void filterButtonRendersAndSavesNineThumbnailsThenSelectsToolOne() {
        activity.toolImage5.performClick();
        // Tool 5 is chosen first, so the final selection of index 0 shows that the button moves
        // the selection.
        activity.filterButton.performClick();
        for (int i = 0; i < 9; i++) {
            Bitmap thumbnail = freshFilter().render(i, 90);
            assertTrue("thumbnail " + i, thumbnail.sameAs(shown(tools()[i])));
            // Thumbnail i is saved as i.jpg in the folder the base class empties.
            assertTrue(new File(SAVED, i + ".jpg").isFile());
        }
        // After the thumbnails the screen selects tool one: index 0, its indicator in accent, and
        // the strip and bar visible.
        assertEquals(0, activity.selectedIndex);
        assertTrue(freshFilter().render(0, 90).sameAs(shown(activity.previewImage)));
        assertEquals(activity.getColor(R.color.colorAccent), ((ColorDrawable) activity.indicatorImage1.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.horizontalScroll.getVisibility());
        assertEquals(View.VISIBLE, activity.seekLayout.getVisibility());
    }

    @Test
    public void blendChannelDividesTheLayerByTheInvertedBase() {
        ImageFilter filter = freshFilter();
        assertEquals(64, filter.blendChannel(50, 55, 100));
        assertEquals(255, filter.blendChannel(100, 155, 100));
        assertEquals(255, filter.blendChannel(0, 255, 100));
        // Opacity sets the shift: 4 at 50, none below 12.5.
        assertEquals(4, filter.blendChannel(50, 55, 50));
        assertEquals(0, filter.blendChannel(50, 55, 10));
    }

    @Test
    public void scaleBitmapBringsTheLongerSideToTheGivenLengthKeepingTheRatio() {
        ImageFilter filter = freshFilter();
        // For 1000x500, the longer side 1000 goes to 500, a factor of 0.5, so the height becomes
        // 250.
        Bitmap wide = filter.scaleBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 500);
        assertEquals(500, wide.getWidth());
        assertEquals(250, wide.getHeight());
        // For 30x60, the factor 500/60 ≈ 8.33 enlarges it to 250x500, so smaller pictures are
        // scaled up too.
        Bitmap tall = filter.scaleBitmap(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), 500);
        assertEquals(250, tall.getWidth());
        assertEquals(500, tall.getHeight());
    }

    @Test
    public void unknownToolGivesTheSourceItself() {
        ImageFilter filter = freshFilter();
        // Valid indices run from 0 to 25; 26 and -1 fall outside and return the very source
        // object, not a copy.
        assertSame(activity.currentBitmap, filter.render(26, 90));
        assertSame(activity.currentBitmap, filter.render(-1, 90));
    }
}
