/*
 * Toolbar whose controls panel is placed around a bounding rectangle instead of along a parent
 * edge. The constructor inflates the controls into this view, and onFinishInflate looks up the
 * panel, the arrow view and the arrow drawables. layoutToolbar hands the rectangle to a
 * ToolbarPositioner and lays the panel out at the position it returns. The rectangle arrives
 * either through setRect or, on every visible draw, from the BoundsProvider set with
 * setToolbarProvider.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qo.android.R;

/**
 * Toolbar that is not bound to the top or bottom of its parent; its controls
 * are laid out relative to a bounding rectangle.
 */
public class FloatingToolbar extends AnimatedToolbar {

    protected LinearLayout floatingLayout;
    ImageView arrowView;
    Drawable arrowDownDrawable;
    Drawable arrowUpDrawable;
    Drawable backgroundDrawable;
    int topPadding;
    int bottomPadding;
    /**
     * When set, onDraw re-reads the bounds from it on every draw; when null, the panel keeps the
     * position from the last setRect.
     */
    private BoundsProvider toolbarProvider = null;

    private ToolbarPositioner layoutHelper;

    public FloatingToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        layoutHelper = new ToolbarPositioner(this);

        topPadding = 0;
        bottomPadding = 0;
        // Attaches the inflated controls to this view as children.
        LayoutInflater.from(getContext()).inflate(R.layout.floating_toolbar_controls, this, true);
    }

    protected void layoutToolbar(final Rect boundingRect) {
        final Rect r = layoutHelper.computePosition(boundingRect);
        // floatingLayout is assigned in onFinishInflate, so this method and setFloatingBackground
        // need inflation to have finished first.
        floatingLayout.layout(r.left, r.top, r.right, r.bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Hidden toolbars skip both the layout pass and drawing.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (toolbarProvider != null) {
            // the provider gives the current position and the layout of
            // the tools is computed from it.
            layoutToolbar(toolbarProvider.getBounds());
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        floatingLayout = (LinearLayout) findViewById(R.id.floating_toolbar_layout);
        floatingLayout.setBackgroundResource(R.drawable.floating_toolbar_bg);

        arrowView = (ImageView) findViewById(R.id.floating_toolbar_arrow);
        arrowUpDrawable = getContext().getResources().getDrawable(R.drawable.floating_toolbar_arrow_up);
        arrowDownDrawable = getContext().getResources().getDrawable(R.drawable.floating_toolbar_arrow_down);
    }

    public void setBottomPadding(final int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setFloatingBackground(final int resource) {
        floatingLayout.setBackgroundResource(resource);
    }

    public void setFloatingBackground(final Drawable background) {
        floatingLayout.setBackground(background);
    }

    public void setRect(final Rect boundingRect) {
        layoutToolbar(boundingRect);
        // postInvalidate schedules a redraw so the panel shows at its new position; that draw also
        // re-lays out from the provider if one is set.
        postInvalidate();
    }

    public void setToolbarProvider(final BoundsProvider provider) {
        toolbarProvider = provider;
    }

    /**
     * Sets the top padding.
     */
    public void setTopPadding(final int padding) {
        topPadding = padding;
    }
}
