/*
 * Task that clears the activity's backPressedOnce flag, so a later back press counts as a first
 * press again.
 */
package image.filter;

import com.ralrera.sketchphototext.activity.MainActivity;

public class ResetFlagRunnable implements Runnable {
    public final MainActivity activity;

    public ResetFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.backPressedOnce = false;
    }
}
