/*
 * An abstract AccessibleView that drives the platform scroll-bar calculations. The extents come
 * from the view's own width and height. Offsets and ranges come from a SheetDimensions source.
 * setScrollDataSource must be called before the framework asks for offsets or ranges, because
 * until then dimensions is null and those methods dereference it.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.accessibility.AccessibleView;
import com.qo.android.R;
import com.qo.android.quickcommon.zoom.Zoomable;

/**
 * Base view whose scroll values come from a scroll data source.
 */

public abstract class QSScrollView extends AccessibleView implements Zoomable {

    private SheetDimensions dimensions;

    public QSScrollView(Context context) {
        super(context);
    }

    public QSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QSScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Integer getGridLayoutId() {
        return R.id.sheetGridLayout;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return dimensions.getWidth();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return dimensions.getScrollX();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return dimensions.getHeight();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return dimensions.getScrollY();
    }

    public void setScrollDataSource(SheetDimensions dataSource) {
        dimensions = dataSource;
    }
}
