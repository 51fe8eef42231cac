/*
 * Writes analytics calls (init, session start and end, dimensions and events) as debug log lines
 * through one shared instance; nothing is sent anywhere or kept.
 */
package unnamed;

import android.app.Activity;

import com.qo.logger.Log2;

/**
 * Stand-in for the analytics service, which can't be reached here: it writes the sessions,
 * dimensions and events it is given to the log.
 */
public final class AnalyticsTracker {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // The activity's class name relative to its package identifies it in the log.
        Log2.debug("analytics: init " + activity.getLocalClassName());
    }

    public void startSession(Activity activity) {
        Log2.debug("analytics: session start " + activity.getLocalClassName());
    }

    public void endSession(Activity activity) {
        Log2.debug("analytics: session end " + activity.getLocalClassName());
    }

    public void setDimension(int id, String value) {
        Log2.debug("analytics: dimension " + id + " = " + value);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        // String concatenation prints a null label or value as the text null.
        Log2.debug("analytics: event " + category + " " + action + " " + label + " " + value);
    }
}
