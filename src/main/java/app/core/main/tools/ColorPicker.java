/*
 * Builds an AlertDialog holding an EditText above a row of clickable colour swatches, and returns
 * a ColorPicker whose color field follows the last swatch tapped. Tapping a swatch recolours the
 * typed text at once, so the user sees the choice. Done reads the text and that field and passes
 * both to listener. The dialog is already showing when show returns, so the caller sets listener
 * on the returned picker afterwards.
 */
package app.core.main.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog to type a text and choose its colour from a row of swatches. Done hands the text and the
 * colour to listener.
 */
public class ColorPicker {
    /**
     * The colours offered, one swatch each.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    /**
     * Called only from Done, so it must be set on the returned picker before the user presses
     * Done.
     */
    public ColorPickListener listener;
    /**
     * Starts at the colour passed to show and is overwritten by each swatch tap; Done reports it.
     */
    private int color;

    public static ColorPicker show(Activity activity) {
        return show(activity, "", Color.WHITE);
    }

    /**
     * Opens the dialog with text typed in, in the given colour.
     */
    public static ColorPicker show(Activity activity, String text, int color) {
        final ColorPicker colorPicker = new ColorPicker();
        colorPicker.color = color;
        final EditText input = new EditText(activity);
        input.setText(text);
        input.setTextColor(color);
        // A mid grey keeps every swatch colour readable.
        input.setBackgroundColor(Color.GRAY);
        // Swatches stand apart on grey, so the white one shows on the dialog's white.
        LinearLayout swatches = new LinearLayout(activity);
        swatches.setBackgroundColor(Color.GRAY);
        for (final int swatchColor : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorPicker.color = swatchColor;
                    input.setTextColor(swatchColor);
                }
            });
            // Width 0 with weight 1 gives every swatch an equal share of the row; the 96 high and
            // 6 margins are pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 96, 1);
            params.setMargins(6, 6, 6, 6);
            swatches.addView(swatch, params);
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(input);
        content.addView(swatches);
        new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        colorPicker.listener.onColorPicked(input.getText().toString(), colorPicker.color);
                    }
                })
                .show();
        return colorPicker;
    }

    public interface ColorPickListener {
        void onColorPicked(String text, int color);
    }
}
