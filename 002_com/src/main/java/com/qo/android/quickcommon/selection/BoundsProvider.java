/*
 * Single-method contract for any object that can report its bounds as a Rect.
 */
package com.qo.android.quickcommon.selection;

import android.graphics.Rect;

public interface BoundsProvider {
    Rect getBounds();
}
