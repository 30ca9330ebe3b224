/*
 * Dialog button handler that requests write-external-storage permission for the activity; the
 * answer reaches the activity's permission callback with request code 300.
 */
package image.filter;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrera.sketchphototext.activity.MainActivity;

public class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StoragePermissionRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runtime requests need API 23 (M) or newer; below that the click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
    }
}
