/*
 * Dialog button handler whose click does nothing; the constructor also ignores the activity it is
 * given.
 */
package image.filter;

import android.content.DialogInterface;

import com.ralrera.sketchphototext.activity.MainActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {
    public CloseDialogListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
