package image.filter;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrera.sketchphototext.activity.MainActivity;

public class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StoragePermissionRequestListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Runtime permission requests exist only from API 23, so older devices skip this. Code 300
        // marks this storage request.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
    }
}
