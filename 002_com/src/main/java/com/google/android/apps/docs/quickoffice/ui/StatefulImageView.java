/*
 * ImageView that remembers its background color, so it can be read back or applied again later.
 */
package com.google.android.apps.docs.quickoffice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StatefulImageView extends ImageView {
    /**
     * Stays 0 until setColor or setBackgroundColor is called.
     */
    private int color;

    public StatefulImageView(Context context) {
        super(context);
    }

    public StatefulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Re-applies the stored color, including one stored by setColor that was never shown.
     */
    public void reapplyBackgroundColor() {
        super.setBackgroundColor(this.color);
    }

    /**
     * Stores the color without changing the displayed background.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        super.setBackgroundColor(color);
    }
}
