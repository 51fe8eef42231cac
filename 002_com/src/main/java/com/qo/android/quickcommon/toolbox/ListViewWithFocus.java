/*
 * Overrides one ListView method and inherits the rest.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * {@link ListView} which is always focused.
*/
public class ListViewWithFocus extends ListView {
    public ListViewWithFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports true whatever the real window state, so inherited focus checks see a focused list.
     */
    @Override
    public boolean hasWindowFocus() {
        return true;
    }
}
