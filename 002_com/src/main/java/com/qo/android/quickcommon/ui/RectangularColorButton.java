/*
 * Shows the button's current color as a flat ColorDrawable fill. The image is rebuilt when
 * inflation finishes and on every setColor, so the fill always matches color.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

public class RectangularColorButton extends FontColorButton {

    public RectangularColorButton(Context context) {
        super(context);
    }

    public RectangularColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangularColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateIcon() {
        // A new drawable is made from the current color on each call.
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateIcon();
    }

    @Override
    public void setColor(int color) {
        // The field is stored first because updateIcon reads it.
        this.color = color;
        updateIcon();
    }

    @Override
    public int getColor() {
        return color;
    }
}
