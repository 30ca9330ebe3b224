/*
 * Checks the text tool: the dialog opened from the text button or the text menu item, its colour
 * swatches, the TextViews it lays over the picture, editing one of them by tapping it, and whether
 * the texts reach the saved snapshot. count, defined here, backs the snapshot checks; pick, texts,
 * swatch and find come from AppTest.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextTest extends AppTest {
    /**
     * Scans every row and column and counts pixels exactly equal to color, alpha included, so only
     * pixels fully covered by a glyph match; that is why callers ask for more than 20 rather than
     * an exact number.
     */
    static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void textButtonAndMenuLayColouredTextsThatShowInTheSnapshot() {
        activity.textButton.performClick();
        // The white swatch, the default, is seen on the open dialog: grey stands around it.
        idle();
        // The decor is drawn at its laid-out size, and createBitmap throws when that width or
        // height is zero, so the looper is idled first.
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap seen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(seen));
        View white = swatch(decor, Color.WHITE);
        int[] at = new int[2];
        // getLocationInWindow gives the swatch's left and top in the same window frame the decor
        // was drawn in, so they index seen directly.
        white.getLocationInWindow(at);
        int middle = at[1] + white.getHeight() / 2;
        assertEquals(Color.WHITE, seen.getPixel(at[0] + white.getWidth() / 2, middle));
        // at[0] - 1 and at[0] + width are the columns just left and right of the swatch; at[1] - 1
        // and at[1] + height are the rows just above and below it.
        assertEquals(Color.GRAY, seen.getPixel(at[0] - 1, middle));
        assertEquals(Color.GRAY, seen.getPixel(at[0] + white.getWidth(), middle));
        assertEquals(Color.GRAY, seen.getPixel(at[0] + white.getWidth() / 2, at[1] - 1));
        assertEquals(Color.GRAY, seen.getPixel(at[0] + white.getWidth() / 2, at[1] + white.getHeight()));
        pick("Hello", Color.RED);
        // The second text comes from the menu item, not the button, so both ways into the dialog
        // are covered.
        shadowOf(activity).clickMenuItem(R.id.item_text);
        pick("World", Color.BLUE);

        List<TextView> texts = texts();
        assertEquals(2, texts.size());
        assertEquals("Hello", texts.get(0).getText().toString());
        assertEquals(Color.RED, texts.get(0).getCurrentTextColor());
        assertEquals("World", texts.get(1).getText().toString());
        assertEquals(Color.BLUE, texts.get(1).getCurrentTextColor());
        // Laying a text switches the current tool's label to the text label.
        assertEquals(activity.getString(R.string.label_text), activity.currentToolText.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.save_image);
        // Both colours must be in shareBitmap, which shows the texts are drawn into the snapshot
        // and do not only sit on screen.
        assertTrue(count(activity.shareBitmap, Color.RED) > 20);
        assertTrue(count(activity.shareBitmap, Color.BLUE) > 20);
    }

    @Test
    public void tappingATextOpensThePickerWithItAndDoneChangesThatText() {
        activity.textButton.performClick();
        pick("First", Color.RED);
        activity.textButton.performClick();
        pick("Second", Color.GREEN);
        TextView first = texts().get(0);

        // Tapping a text reopens the dialog filled with that text's words and colour and gives the
        // tapped view a background frame.
        first.performClick();
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("First", input.getText().toString());
        assertEquals(Color.RED, input.getCurrentTextColor());
        assertNotNull(first.getBackground());
        // Done writes only into the tapped view; the second text keeps its words and colour.
        pick("Changed", Color.YELLOW);

        assertEquals("Changed", first.getText().toString());
        assertEquals(Color.YELLOW, first.getCurrentTextColor());
        assertEquals("Second", texts().get(1).getText().toString());
        assertEquals(Color.GREEN, texts().get(1).getCurrentTextColor());

        // The frame of the tapped text stays off the snapshot.
        grantStorage();
        activity.downloadButton.performClick();
        assertNull(first.getBackground());
        // The pixel on the text's left edge at mid-height must not be white in the snapshot.
        assertNotEquals(Color.WHITE, activity.shareBitmap.getPixel(first.getLeft(), first.getTop() + first.getHeight() / 2));
        assertTrue(count(activity.shareBitmap, Color.YELLOW) > 20);
    }
}
