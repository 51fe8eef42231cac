/*
 * Sends spoken announcements through the system AccessibilityManager, which is fetched from the
 * view's context on every call; the one-argument announce sends a TYPE_ANNOUNCEMENT event, and
 * nothing is built when no service is enabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks text to accessibility services (TalkBack) on behalf of a view.
 */
public final class AccessibilityAnnouncer {

    private AccessibilityAnnouncer() {
    }

    /**
     * @return whether an accessibility service is listening
     */
    public static boolean isEnabled(View view) {
        return getManager(view).isEnabled();
    }

    public static void announce(View view, CharSequence text) {
        announce(view, text, AccessibilityEvent.TYPE_ANNOUNCEMENT);
    }

    /**
     * Sends the text as an accessibility event of the given type from the view; nothing is sent
     * when no accessibility service is listening.
     */
    public static void announce(View view, CharSequence text, int eventType) {
        AccessibilityManager manager = getManager(view);
        if (!manager.isEnabled()) {
            return;
        }
        // The event comes from the framework's pool rather than being constructed.
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        // Lets the view fill in the event as its source, with details such as its class name and
        // package, before the text is added.
        view.onInitializeAccessibilityEvent(event);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    private static AccessibilityManager getManager(View view) {
        return (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
