/*
 * Base for image buttons that show a color. The color field holds the current value and defaults
 * to black. Each subclass rebuilds its icon in updateIcon, which runs once inflation finishes and
 * again whenever setColor changes the color.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.ColorIndicator;

public abstract class ColorButton extends ImageButton implements ColorIndicator {

    public int color = Color.BLACK;

    /**
     * Constructor
     *
     * Creates a new ColorButton instance.
     *
     * @param context
     * @param attrs
     */
    public ColorButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * Creates a new ColorButton instance.
     *
     * @param context
     */
    public ColorButton(final Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * Creates a new ColorButton instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ColorButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getColor() {
        return color;
    }

    public Drawable tint(final Drawable drawable, final int color) {
        // mutate gives this drawable its own state, so the color filter does not change other
        // drawables loaded from the same resource.
        final Drawable tdrawable = drawable.mutate();
        tdrawable.clearColorFilter();
        // SRC_IN keeps the drawable's alpha and replaces its colors with the given color, so
        // opaque pixels become entirely that color.
        tdrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tdrawable;
    }

    public abstract void updateIcon();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateIcon();
    }

    @Override
    public void setColor(final int color) {
        this.color = color;
        updateIcon();
    }
}
