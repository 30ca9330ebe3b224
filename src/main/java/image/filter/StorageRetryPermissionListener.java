/*
 * Dialog button handler that asks again for write-external-storage permission for the activity,
 * with its result arriving under request code 400.
 */
package image.filter;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrera.sketchphototext.activity.MainActivity;

public class StorageRetryPermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StorageRetryPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runtime requests need API 23 (M) or newer; the code 400 differs from the 300 used by
        // StoragePermissionRequestListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        }
    }
}
