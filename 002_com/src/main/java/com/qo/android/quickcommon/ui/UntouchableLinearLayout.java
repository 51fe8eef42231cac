package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Custom LinearLayout whose only behaviour is to consume every {@link MotionEvent}, so touches are not passed
 * to the views under it.
 */
public class UntouchableLinearLayout extends LinearLayout {

    public UntouchableLinearLayout(Context context) {
        super(context);
    }

    public UntouchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children still receive the event through super, but true is always returned, so the parent
     * treats every touch as handled here even if no child used it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Keeps the default click handling and always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

}
