package com.google.android.apps.accessibility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that draws its own decoration in drawPanes(Canvas) beneath its children. A subclass
 * must call setWillNotDraw(false), or the layout skips its own drawing.
 */
public abstract class AccessibleLayout extends FrameLayout {

    public AccessibleLayout(Context context) {
        super(context);
    }

    public AccessibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPanes(canvas);
    }

    protected abstract void drawPanes(Canvas canvas);
}
