/*
 * Plain view that fills itself with one colour and hands that colour to a ColorControlListener
 * when clicked.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The free colour picker of a colour control: shows the colour it is given and, when clicked,
 * reports that colour to its listener.
 */
public class QOColorPicker extends View {

    private ColorControlListener listener;
    private int color;

    public QOColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenerAndColor(ColorControlListener listener, int color) {
        this.listener = listener;
        // Set together, so the listener always receives the colour that was given with it.
        this.color = color;
    }

    public void setColor(int color) {
        // Does not redraw by itself; the new colour shows at the next draw.
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }

    @Override
    public boolean performClick() {
        // The base call runs first, so any click listener set on the view still gets the click.
        super.performClick();
        // setListenerAndColor must have been called before the first click, as the listener is
        // used without a check.
        listener.onColorPicked(color);
        return true;
    }
}
