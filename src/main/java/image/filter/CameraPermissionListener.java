/*
 * Dialog button handler that asks the system for camera access on behalf of the main activity; the
 * answer comes back to the activity's permission callback with request code 200.
 */
package image.filter;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrera.sketchphototext.activity.MainActivity;

public class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CameraPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runtime permission requests exist only from API 23 (M), so on older releases the click
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        }
    }
}
