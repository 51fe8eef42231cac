/*
 * Builds a wrapped custom view for a context, given a listener the view can report to.
 */
package unnamed;

import android.content.Context;

/**
 * Makes the view of a {@link CustomViewItem}; the view tells the listener when it is done.
 */
public interface ActionViewFactory {

    ActionViewWrapper createActionView(Context context, ShareActionListener callback);
}
