/*
 * Receives text and a color from the color picker and applies them to one existing view through
 * the editor's editText, rather than adding new text, then restores the tool label.
 */
package image.filter;

import android.view.View;

import app.core.main.tools.ColorPicker;
import app.core.main.tools.ParamBundle;

import com.ralrera.sketchphototext.R;
import com.ralrera.sketchphototext.activity.MainActivity;

public class ColorPickerViewListener implements ColorPicker.ColorPickListener {
    public final MainActivity activity;

    /**
     * The view fixed at construction; every pick made through this listener edits this same view.
     */
    public final View view;

    public ColorPickerViewListener(MainActivity activity, View view) {
        this.activity = activity;

        this.view = view;
    }

    @Override
    public void onColorPicked(String text, int color) {
        ParamBundle paramBundle = new ParamBundle();
        paramBundle.values.put(ParamBundle.ParamKey.COLOR, color);
        // The bundle holds only COLOR, so color and text are the only values passed for the edit.
        MainActivity.getEditorController(activity).editText(view, text, paramBundle);
        activity.currentToolText.setText(R.string.label_text);
    }
}
