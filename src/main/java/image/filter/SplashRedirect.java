/*
 * Runnable that starts MainActivity from the splash activity it was given and then finishes that
 * splash activity, so it leaves the back stack.
 */
package image.filter;

import android.content.Intent;

import com.ralrera.sketchphototext.activity.MainActivity;
import com.ralrera.sketchphototext.activity.SplashScreenActivity;

public class SplashRedirect implements Runnable
{
    public final SplashScreenActivity activity;

    public SplashRedirect(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
