/*
 * Declares one method that supplies a bounds rectangle to callers.
 */
package com.qo.android.quickcommon.ui;

import android.graphics.Rect;

public interface BoundsProvider {

    Rect getBounds();

}
