/*
 * Centres the delete bitmap on the content's top-right corner, shifted outward by the margin: top
 * 100, left 50, width 200, a 40 px bitmap and margin 7 give top 73, left 236.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.graphics.Bitmap;

final class DeleteHandle extends Handle {

    private QSDrawingEditorView view;

    public DeleteHandle(QSDrawingEditorView view, Bitmap bitmap) {
        super(view, bitmap);
        this.view = view;
    }

    @Override
    int computeTop() {
        return view.top - bitmap.getHeight() / 2 - margin;
    }

    @Override
    int computeLeft() {
        return view.left + view.width - bitmap.getWidth() / 2 + margin - 1;
    }
}
