package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Animation listener that notifies the swatch layout of the selected position once the animation ends
 *
 */
final class SwatchAnimationListener implements AnimationListener {

    private SwatchColorPickerLayout layout;
    private boolean notifyOnEnd;
    private int position;

    /**
     * Creates a new animation listener for the swatch color picker
     * 
     * @param layout
     *            The view which is using the animation
     * @param notifyOnEnd
     *            if you want to notify the ui when the animation finishes
     * @param position
     *            The position of the animation
     */
    SwatchAnimationListener(SwatchColorPickerLayout layout, boolean notifyOnEnd, int position) {
        this.layout = layout;
        this.notifyOnEnd = notifyOnEnd;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // When notifyOnEnd is false, the animation is purely visual and the layout hears nothing.
        // Otherwise the position stored at construction is reported once, when the animation ends.
        if (notifyOnEnd) {
            layout.notifyColorChanged(position);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // default implementation
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // default implementation
    }
}
