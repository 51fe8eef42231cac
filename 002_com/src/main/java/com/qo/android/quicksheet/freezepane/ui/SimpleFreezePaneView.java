/*
 * Shows one frozen pane as a view: it binds a pane model, paints it through a PaneRenderer, and
 * forwards touches to a PaneTouchTranslator with the model's offsets. Only the constructor taking
 * a renderer and a translator sets them. bindModel must run before drawing, touch handling or
 * index queries. The start and end indexes are the model's type and mode, and the parent layout
 * writes the mode through setEventHolder.
 */
package com.qo.android.quicksheet.freezepane.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quicksheet.freezepane.control.PaneTouchTranslator;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;

public class SimpleFreezePaneView extends View {

    private BaseFreezePane paneModel;
    private PaneRenderer renderer;
    private PaneTouchTranslator touchTranslator;

    public SimpleFreezePaneView(Context context) {
        super(context);
    }

    public SimpleFreezePaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleFreezePaneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleFreezePaneView(Context context, PaneRenderer renderer, PaneTouchTranslator touchTranslator) {
        super(context);
        this.renderer = renderer;
        this.touchTranslator = touchTranslator;
    }

    public int getEndIndex() {
        return paneModel.getMode();
    }

    public void updateScroll(int xOffset, int yOffset, ModelCallback callback) {
        // The model is resized before the callback receives it.
        paneModel.resize(xOffset, yOffset);

        if (callback != null) {
            callback.onModelReady(paneModel);
        }
    }

    public void dispatchTouch(MotionEvent event) {
        touchTranslator.translateTouchAt(this, event, paneModel.getColumnOffset(), paneModel.getRowOffset());
    }

    public void bindModel(BaseFreezePane model) {
        paneModel = model;
        renderer.setPaneModel(model);
    }

    public boolean containsPoint(int x, int y) {
        return paneModel.containsCell(x, y);
    }

    /**
     * True when the model's type equals its mode.
     */
    public boolean isCollapsed() {
        return getStartIndex() == getEndIndex();
    }

    public int getStartIndex() {
        return paneModel.getType();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (renderer.getSheetContext().isEditingBlocked()) {
            return;
        }

        // Grown by one pixel right and bottom because clipRect leaves out the right and bottom
        // edges of the rect.
        Rect rect = new Rect(paneModel.getFrozenRect());

        ++rect.right;
        ++rect.bottom;

        int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rect);

        // The white fill must come first or it would hide what the later layers paint, and the
        // borders come last so nothing draws over them.
        renderer.drawFill(canvas);
        renderer.drawBackground(canvas);
        renderer.drawContent(canvas);
        renderer.drawOverlay(canvas);
        renderer.drawHeaderLabels(canvas);
        renderer.drawForeground(canvas);
        renderer.drawBorders(canvas);

        canvas.restoreToCount(saveCount);
        
        if (renderer != null) {
            // Drawn after the clip is restored, because the highlight rect can extend 10 past the
            // visible bounds and both calls set their own clip.
            renderer.drawSelectionHighlight(canvas);
            renderer.drawSplitMarkers(canvas);
        }
    }

    public void setEventHolder(int eventHolder) {
        paneModel.setMode(eventHolder);
    }
}
