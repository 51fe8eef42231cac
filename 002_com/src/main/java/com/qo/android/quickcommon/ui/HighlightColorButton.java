package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.qo.android.R;

public class HighlightColorButton extends ColorButton {

    /**
     * Constructor
     *
     * Creates a new HighlightColorButton instance.
     *
     * @param context
     * @param attrs
     */
    public HighlightColorButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * Creates a new HighlightColorButton instance.
     *
     * @param context
     */
    public HighlightColorButton(final Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * Creates a new HighlightColorButton instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HighlightColorButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateIcon() {
        Drawable[] layeredIcon = new Drawable[3];
        // Only the mask layer is tinted; the two layers above it are drawn untinted on top.
        layeredIcon[0] = tint(getContext().getResources().getDrawable(R.drawable.sm_tbox_color_icon_mask), color);
        layeredIcon[1] = getContext().getResources().getDrawable(R.drawable.sm_tbox_color_icon);
        layeredIcon[2] = getContext().getResources().getDrawable(R.drawable.sm_tbox_color_highlight_font_icon);

        setImageDrawable(new LayerDrawable(layeredIcon));
    }

}
