/*
 * Hosts one QSDrawingEditorView as its child and exposes it as a ResizableDrawingEditor,
 * forwarding sizing, color, listener and setup calls to it. Padding on this layout shifts the
 * child: setBounds sets a base offset, and setGaps adds the gap on top of that base while also
 * handing the gap to the child for its coordinate conversion. show and hide switch both this
 * layout and the child, so the child's show listeners still run. invalidate, post and
 * postInvalidate act on the layout itself, not on the child.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class QSDrawingEditorLayout extends FrameLayout implements ResizableDrawingEditor {
    /**
     * Declared as DrawingEditor but every constructor stores a QSDrawingEditorView here, which is
     * why it can be cast to View for addView.
     */
    private final DrawingEditor editorView;
    /**
     * Base padding from setBounds, kept so that setGaps can add the gaps to it rather than replace
     * it.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;

    public QSDrawingEditorLayout(Context context) {
        super(context);

        editorView = new QSDrawingEditorView(context);
        addView((View) editorView);
    }

    public QSDrawingEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        editorView = new QSDrawingEditorView(context, attrs);
        addView((View) editorView);
    }

    public QSDrawingEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        editorView = new QSDrawingEditorView(context, attrs, defStyleAttr);
        addView((View) editorView);
    }

    @Override
    public int getContentWidth() {
        return editorView.getContentWidth();
    }

    @Override
    public void addHideListener(HideListener listener) {
        editorView.addHideListener(listener);
    }

    @Override
    public void addShowListener(ShowListener listener) {
        editorView.addShowListener(listener);
    }

    @Override
    public void setInteracting(boolean b) {
        editorView.setInteracting(b);
    }

    @Override
    public int getContentHeight() {
        return editorView.getContentHeight();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean post(Runnable r) {
        return super.post(r);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Arguments arrive top then left while setPadding takes left first; this padding drops any gap
     * offset until setGaps runs again.
     */
    @Override
    public void setBounds(int i, int i2) {
        paddingTop = i;
        paddingLeft = i2;

        setPadding(i2, i, 0, 0);
    }

    @Override
    public void setContentFrameARGB(int i, int i2, int i3, int i4) {
        editorView.setContentFrameARGB(i, i2, i3, i4);
    }

    @Override
    public void setContentProxyARGB(int i, int i2, int i3, int i4) {
        editorView.setContentProxyARGB(i, i2, i3, i4);
    }

    @Override
    public void setEditorFrameARGB(int i, int i2, int i3, int i4) {
        editorView.setEditorFrameARGB(i, i2, i3, i4);
    }

    @Override
    public void setGaps(int i, int i2) {
        // Padding becomes base plus gap: setBounds(10, 5) followed by setGaps(20, 30) gives left
        // padding 35 and top padding 30.
        setPadding(paddingLeft + i2, paddingTop + i, 0, 0);

        editorView.setGaps(i, i2);
    }

    @Override
    public void setListener(DrawingEditorListener drawingEditorListener) {
        editorView.setListener(drawingEditorListener);
    }

    @Override
    public void setMinContentHeight(int i) {
        editorView.setMinContentHeight(i);
    }

    @Override
    public void setMinContentWidth(int i) {
        editorView.setMinContentWidth(i);
    }

    @Override
    public void setUp(int i, int i2, int i3, int i4) {
        editorView.setUp(i, i2, i3, i4);
    }

    @Override
    public void show() {
        // The layout is made visible first, so the child's show listeners run while its container
        // is already visible.
        setVisibility(View.VISIBLE);
        editorView.show();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
        editorView.hide();
    }
}
