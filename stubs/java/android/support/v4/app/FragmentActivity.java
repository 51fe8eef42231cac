/*
 * Stand-in for the Android support library's FragmentActivity (android.support.v4.app), which
 * can't be had here: it hands on to the platform's android.app.Activity and its FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * An activity whose fragments are the platform's fragments.
 */
public class FragmentActivity extends Activity {

    /**
     * The platform fragment manager, which the support dialog fragments here are shown with.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
