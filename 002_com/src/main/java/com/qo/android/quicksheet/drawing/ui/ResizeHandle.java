/*
 * Places the resize bitmap over the content's bottom-right corner, pushed down and right by the
 * margin minus one pixel, in the same column as the delete handle above it.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.graphics.Bitmap;

final class ResizeHandle extends Handle {

    private QSDrawingEditorView view;

    public ResizeHandle(QSDrawingEditorView view, Bitmap bitmap) {
        super(view, bitmap);
        this.view = view;
    }

    @Override
    int computeTop() {
        return view.top + view.height - bitmap.getHeight() / 2 + margin - 1;
    }

    @Override
    int computeLeft() {
        return view.left + view.width - bitmap.getWidth() / 2 + margin - 1;
    }
}
