/*
 * Receives text and a color from the color picker, adds that text to the editor in that color,
 * then puts the activity's tool label back to the plain text label.
 */
package image.filter;

import app.core.main.tools.ColorPicker;
import app.core.main.tools.ParamBundle;

import com.ralrera.sketchphototext.R;
import com.ralrera.sketchphototext.activity.MainActivity;

public class ColorPickerLabelListener implements ColorPicker.ColorPickListener {
    public final MainActivity activity;

    public ColorPickerLabelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorPicked(String text, int color) {
        // The bundle carries only the COLOR entry; no other parameter is set here.
        ParamBundle paramBundle = new ParamBundle();
        paramBundle.values.put(ParamBundle.ParamKey.COLOR, color);
        MainActivity.getEditorController(activity).addText(text, paramBundle);
        // Runs after addText, so the label changes only once the text has been handed to the
        // editor.
        activity.currentToolText.setText(R.string.label_text);
    }
}
