/*
 * Seek bar handler that keeps the percent label in step with the bar, shows the progress indicator
 * while the user drags, and on release renders the selected index at the bar's value into the
 * preview image.
 */
package image.filter;

import android.view.View;
import android.widget.SeekBar;

import com.ralrera.sketchphototext.activity.MainActivity;

public class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public PreviewSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar rather than the progress argument. "%%" prints a literal percent, so 40
        // shows as "40 %".
        activity.percentText.setText(String.format("%d %%", seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Made visible at the start of a drag and hidden again when the finger lifts.
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        // Rendering happens once per release, not on every change, so dragging alone never
        // re-renders; the indicator is already hidden before render runs, and refreshPreview
        // follows the new bitmap.
        MainActivity.getPreviewImage(activity).setImageBitmap(MainActivity.getImageProcessor(activity).render(MainActivity.getSelectedIndex(activity), seekBar.getProgress()));
        activity.refreshPreview();
    }
}
