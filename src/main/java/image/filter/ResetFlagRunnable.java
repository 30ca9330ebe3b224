package image.filter;

import com.ralrera.sketchphototext.activity.MainActivity;

public class ResetFlagRunnable implements Runnable {
    /**
     * Sets backPressedOnce to false. The flag stays set until this runs.
     */
    public final MainActivity activity;

    public ResetFlagRunnable(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void run() {

        activity.backPressedOnce = false;
    }
}
