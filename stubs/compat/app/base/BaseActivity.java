package compat.app.base;

import android.app.Activity;

/**
 * Stand-in for the support library's base activity: the platform Activity already does all that
 * MainActivity asks of its superclass.
 */
public class BaseActivity extends Activity {
}
