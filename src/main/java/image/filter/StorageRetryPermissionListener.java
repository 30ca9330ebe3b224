package image.filter;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrera.sketchphototext.activity.MainActivity;

public class StorageRetryPermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StorageRetryPermissionListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Same permission as the code 300 request, but code 400 lets the result callback tell this
        // retry apart.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        }
    }
}
