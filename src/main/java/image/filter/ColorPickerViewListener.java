package image.filter;

import android.view.View;

import app.core.main.tools.ColorPicker;
import app.core.main.tools.ParamBundle;

import com.ralrera.sketchphototext.R;
import com.ralrera.sketchphototext.activity.MainActivity;

/**
 * Edits the view given at construction instead of adding a new text item, and keeps only the
 * picked color.
 */
public class ColorPickerViewListener implements ColorPicker.ColorPickListener {
    public final MainActivity activity;

    public final View view;

    public ColorPickerViewListener(MainActivity MainActivity, View view) {
        activity = MainActivity;

        this.view = view;
    }

    @Override
    public void onColorPicked(String str, int i) {
        ParamBundle paramBundle = new ParamBundle();
        paramBundle.values.put(ParamBundle.ParamKey.COLOR, Integer.valueOf(i));
        // The view is fixed when the listener is built, so each instance edits exactly one view.
        MainActivity.getEditorController(activity).editText(view, str, paramBundle);
        activity.currentToolText.setText(R.string.label_text);
    }
}
