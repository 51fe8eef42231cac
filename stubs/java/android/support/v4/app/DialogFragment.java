/*
 * Stand-in for the Android support library's DialogFragment (android.support.v4.app), which
 * can't be had here: it is the platform's android.app.DialogFragment, shown with the platform
 * FragmentManager that FragmentActivity.getSupportFragmentManager() returns.
 */
package android.support.v4.app;

/**
 * A dialog fragment of the platform; every member the callers use is inherited.
 */
public class DialogFragment extends android.app.DialogFragment {
}
