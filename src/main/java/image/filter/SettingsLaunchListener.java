/*
 * Dialog button handler that opens the device's system settings screen for a result with request
 * code 0, returning to the activity when the user leaves settings.
 */
package image.filter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralrera.sketchphototext.activity.MainActivity;

public class SettingsLaunchListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SettingsLaunchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Uses the general settings action, not a page for this app's own details.
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }
}
