/*
 * An immutable record of one share choice. ShareTargetAdapter in the same package reads the label
 * and icon, and the package and class names are public.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app activity that takes a shared file: its label and icon for the list, and the component to
 * start.
 */
public class ShareTarget {

    final CharSequence label;

    final Drawable icon;

    public final String packageName;

    public final String className;

    public ShareTarget(CharSequence label, Drawable icon, String packageName, String className) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.className = className;
    }
}
