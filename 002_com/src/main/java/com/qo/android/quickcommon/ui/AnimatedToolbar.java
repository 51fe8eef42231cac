/*
 * Frame layout base of the floating toolbars, with fixed arrow settings: the arrow is always on
 * and never limited to an area off the toolbar. The constructor turns drawing back on so
 * subclasses get their onDraw calls.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the toolbars drawn over the document: a frame whose children the subclass places itself
 * (FloatingToolbar lays out its controls on each draw), with the arrow settings the
 * ToolbarPositioner reads.
 */
public class AnimatedToolbar extends FrameLayout {

    public AnimatedToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A frame skips onDraw by default; the subclass positions its controls there.
        setWillNotDraw(false);
    }

    /**
     * Whether the toolbar points at its area with an arrow; the toolbar's arrow drawables are
     * always loaded, so it does.
     */
    public static boolean isArrowEnabled() {
        return true;
    }

    /**
     * Whether the arrow shows only while the area lies off the toolbar; nothing turns this mode on.
     */
    public static boolean isOffscreenArrowMode() {
        return false;
    }
}
