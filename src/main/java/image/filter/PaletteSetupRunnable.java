/*
 * Bundles the nine applyFilter calls into a single task, so they all run together on whichever
 * thread or handler executes this Runnable.
 */
package image.filter;

import com.ralrera.sketchphototext.activity.MainActivity;

/**
 * Passes each of the nine tool images to the activity with its index.
 */
public class PaletteSetupRunnable implements Runnable {
    public final MainActivity activity;

    public PaletteSetupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Indexes run 0 to 8 in order, toolImage1 with 0 through toolImage9 with 8; swapping lines
        // changes which index each image receives.
        activity.applyFilter(activity.toolImage1, 0);
        activity.applyFilter(activity.toolImage2, 1);
        activity.applyFilter(activity.toolImage3, 2);
        activity.applyFilter(activity.toolImage4, 3);
        activity.applyFilter(activity.toolImage5, 4);
        activity.applyFilter(activity.toolImage6, 5);
        activity.applyFilter(activity.toolImage7, 6);
        activity.applyFilter(activity.toolImage8, 7);
        activity.applyFilter(activity.toolImage9, 8);
    }
}
