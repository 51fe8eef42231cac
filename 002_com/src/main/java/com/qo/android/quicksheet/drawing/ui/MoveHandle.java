/*
 * Centres the move bitmap horizontally under the content so it straddles the bottom edge, pushed
 * down by the margin minus one pixel.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.graphics.Bitmap;

final class MoveHandle extends Handle {

    private QSDrawingEditorView view;

    public MoveHandle(QSDrawingEditorView view, Bitmap bitmap) {
        super(view, bitmap);
        this.view = view;
    }

    @Override
    int computeTop() {
        return view.top + view.height - bitmap.getHeight() / 2 + margin - 1;
    }

    @Override
    int computeLeft() {
        return view.left + (view.width - bitmap.getWidth()) / 2;
    }
}
