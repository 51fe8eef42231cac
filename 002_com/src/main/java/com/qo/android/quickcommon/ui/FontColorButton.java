/*
 * Font-color button whose icon is a tinted mask layered under a fixed glyph. tint recolors the
 * mask by replacing each exactly opaque black pixel with the chosen color. updateIcon stacks the
 * result beneath the glyph.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.qo.android.R;

public class FontColorButton extends ColorButton {

    /**
     * Constructor
     *
     * Creates a new FontColorButton instance.
     *
     * @param context
     * @param attrs
     */
    public FontColorButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * Creates a new FontColorButton instance.
     *
     * @param context
     */
    public FontColorButton(final Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * Creates a new FontColorButton instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FontColorButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Drawable tint(final Drawable drawable, final int color) {
        // Black needs no change, so the mask drawable is returned as loaded.
        if (color == Color.BLACK) {
            return drawable;
        }
        // Assumes the mask resource loads as a BitmapDrawable; any other drawable type throws
        // ClassCastException. The copy is mutable because setPixel requires it.
        final Bitmap tbitmap = ((BitmapDrawable) drawable).getBitmap();
        final Bitmap immutable = tbitmap.copy(Bitmap.Config.ARGB_8888, true);

        for (int x = 0; x < immutable.getWidth(); x++) {
            for (int y = 0; y < immutable.getHeight(); y++) {
                // Only pixels equal to Color.BLACK (0xFF000000) change, so anti-aliased or
                // translucent edge pixels keep their values. A 24×24 mask means 576 getPixel
                // checks.
                if (Color.BLACK == immutable.getPixel(x, y)) {
                    immutable.setPixel(x, y, color);
                }
            }
        }
        // The new drawable is given the source bitmap's density so it draws at the same size as
        // the original mask.
        Drawable newDrawable = new BitmapDrawable(immutable);

        ((BitmapDrawable) newDrawable).setTargetDensity(tbitmap.getDensity());

        return newDrawable;

    }

    @Override
    public void updateIcon() {
        Drawable[] layeredIcon = new Drawable[2];
        layeredIcon[0] = tint(getContext().getResources().getDrawable(R.drawable.sm_tbox_color_font_icon_mask), color);
        // Later layers draw on top, so the glyph covers the tinted mask.
        layeredIcon[1] = getContext().getResources().getDrawable(R.drawable.sm_tbox_color_font_icon);

        setImageDrawable(new LayerDrawable(layeredIcon));
    }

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
