/*
 * Hosts the frozen pane views as children and routes touch, hover and long-click input between
 * them and the translators. It also paints header frames through a CanvasDrawer. Collaborators
 * arrive through setters: the canvas drawer must be set before setPaneModel, setBounds or
 * drawPanes, and the translators before input arrives. An event-holder value lives here and is
 * copied into every child's model. A down on a pane sets it to that pane's start index, and an up
 * or cancel sets it to 11 unless a deferred reset is in progress. Every child must be a
 * SimpleFreezePaneView, because each loop casts every child.
 */
package com.qo.android.quicksheet.freezepane.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.accessibility.AccessibleLayout;
import com.qo.android.R;
import com.qo.android.quicksheet.freezepane.control.HeaderTouchTranslator;
import com.qo.android.quicksheet.freezepane.control.LongClickTranslator;
import com.qo.android.quicksheet.freezepane.control.PaneTouchTranslator;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;

public class FreezePaneLayout extends AccessibleLayout implements View.OnLongClickListener, View.OnTouchListener {

    private BaseFreezePane paneModel;
    private CanvasDrawer canvasDrawer;
    private PaneTouchTranslator touchTranslator;
    private HeaderTouchTranslator headerTouchTranslator;
    private LongClickTranslator longClickTranslator;
    private ConfigurationListener listener;
    /**
     * Last value pushed to the children by setEventHolder2; read back through getEventHolder.
     */
    private int eventHolder;
    /**
     * While true, up and cancel events leave the event holder unchanged.
     */
    private boolean suppressReset = false;
    /**
     * When true, pane touches skip the containment check and the event-holder updates, and onTouch
     * consumes them.
     */
    private boolean passThrough;

    public FreezePaneLayout(Context context) {
        super(context);
        // Lets the view system run this layout's own drawing, which a ViewGroup skips by default;
        // the layout also listens to its own touches for the header area.
        setWillNotDraw(false);
        setOnTouchListener(this);
    }

    public FreezePaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOnTouchListener(this);
    }

    public FreezePaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setOnTouchListener(this);
    }

    /**
     * Returns the first child, in child order, whose model contains the point, or null when none
     * does; the same coordinates are tested against every child.
     */
    private SimpleFreezePaneView findPaneAt(int x, int y) {
        final int N = getChildCount();
        SimpleFreezePaneView pane;

        for (int i = 0; i < N; i++) {
            pane = (SimpleFreezePaneView) getChildAt(i);
            if (pane.containsPoint(x, y)) {
                return pane;
            }
        }

        return null;
    }

    /**
     * Stores the value and writes it into each child's model through setEventHolder, so all panes
     * share one mode.
     */
    private void setEventHolder2(int eventHolder) {
        this.eventHolder = eventHolder;
        final int N = getChildCount();
        SimpleFreezePaneView pane;

        for (int i = 0; i < N; i++) {
            pane = (SimpleFreezePaneView) getChildAt(i);
            pane.setEventHolder(eventHolder);
        }
    }

    public int getEventHolder() {
        return eventHolder;
    }

    public Integer getSheetLayoutId() {
        return R.id.sheetLayout;
    }

    public void clearPanes() {
        setVisibility(View.GONE);
        removeAllViews();
    }

    /**
     * Every pane model is resized with the same offsets, and a non-null callback fires once per
     * pane.
     */
    public void scrollPanes(int xOffset, int yOffset, ModelCallback callback) {
        final int N = getChildCount();
        SimpleFreezePaneView pane;
        for (int i = 0; i < N; i++) {
            pane = (SimpleFreezePaneView) getChildAt(i);
            pane.updateScroll(xOffset, yOffset, callback);
        }
    }

    /**
     * Nothing is drawn while the sheet controller reports editing blocked. Otherwise the dividers
     * are painted after both frames and so end up on top of them.
     */
    protected void drawPanes(Canvas canvas) {
        if (canvasDrawer.getSheetContext().isEditingBlocked()) {
            return;
        }

        canvasDrawer.drawTopFrame(canvas);
        canvasDrawer.drawLeftFrame(canvas);
        canvasDrawer.drawDividers(canvas);
    }

    public void setPaneModel(BaseFreezePane paneModel) {
        this.paneModel = paneModel;
        canvasDrawer.setPaneModel(paneModel);
    }

    public void addPane(SimpleFreezePaneView paneView) {
        super.addView(paneView);
        paneView.setOnTouchListener(this);
        paneView.setLongClickable(true);
        paneView.setOnLongClickListener(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Between this call and endDeferredReset, lifting or cancelling a touch keeps the current
     * event holder.
     */
    public void beginDeferredReset() {
        suppressReset = true;
    }

    public void endDeferredReset() {
        suppressReset = false;
        // 11 resets the event holder
        setEventHolder2(11);
    }

    public void enablePassThrough() {
        passThrough = true;
    }

    public void disablePassThrough() {
        passThrough = false;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        SimpleFreezePaneView pane = findPaneAt(x, y);

        // Hover over a pane goes through normal child dispatch; anywhere else the touch translator
        // handles it and its result is returned.
        return pane != null ?
            super.dispatchHoverEvent(event) : touchTranslator.dispatchGenericMotion(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    public boolean onLongClick(View view) {
        return longClickTranslator.handleLongClick();
    }

    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        //
        // Touch event from one of the pane views
        //
        if (view instanceof SimpleFreezePaneView) {
            // The pane under the point takes priority over the view that reported the event; the
            // reporting view is only the fallback.
            SimpleFreezePaneView pane = findPaneAt(x, y);

            if (pane == null) {
                pane = (SimpleFreezePaneView) view;
            }

            // Outside pass-through mode, track which pane holds the touch sequence.
            if (!passThrough) {

                // Touch outside the pane: let the touch translator handle it
                if (!pane.containsPoint(x, y) && !pane.isCollapsed()) {
                    touchTranslator.translateTouch(view, event);
                    // Returning false lets the pane view's own touch handling run as well, which
                    // is where Android detects long presses.
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A down claims the sequence: every pane's mode becomes this pane's start
                        // index.
                        setEventHolder2(pane.getStartIndex());
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        if (!suppressReset) {
                            setEventHolder2(11);
                        }
                        break;
                    }

                    default:
                        break;
                }

                // Afterwards control reaches the final return false, so the pane view still
                // processes the event and can raise a long click.
                pane.dispatchTouch(event);
            }
            else {
                // Returning true consumes the event, so the pane's default touch handling,
                // including long-click detection, does not run.
                pane.dispatchTouch(event);
                return true;
            }
        }
        else if (view instanceof FreezePaneLayout) {

            //
            // Touch event on the layout itself (header area)
            //
            if (x < paneModel.getFrozenWidth() + getPaddingLeft() || y < paneModel.getFrozenHeight() + getPaddingTop()) {
                y -= getPaddingTop();
                x -= getPaddingLeft();

                if (y < 0) {
                    y = 0;
                }

                if (x < 0) {
                    x = 0;
                }

                headerTouchTranslator.translate(this, event, paneModel.getColumnAt(x), paneModel.getRowAt(y));
                return true;
            }
        }

        // Events from other views, and layout touches outside the header area, are left
        // unconsumed.
        return false;
    }

    /**
     * The padding pushes the panes below and to the right of the headers, and the same values
     * reach the canvas drawer as offsets.
     */
    public void setBounds(int top, int left) {
        setPadding(left, top, 0, 0);
        canvasDrawer.setOffsets(top, left);
    }

    public void setCanvasDrawer(CanvasDrawer canvasDrawer) {
        this.canvasDrawer = canvasDrawer;
    }

    public void setHeaderTouchTranslator(HeaderTouchTranslator translator) {
        this.headerTouchTranslator = translator;
    }

    public void setListener(ConfigurationListener listener) {
        this.listener = listener;
    }

    public void setLongClickTranslator(LongClickTranslator translator) {
        this.longClickTranslator = translator;
    }

    public void setTopIndent(int gap) {
        // Only the top margin is kept as the gap; the other margins are set to zero and the view
        // is pinned to the top.
        FrameLayout.LayoutParams relParams = new FrameLayout.LayoutParams(getLayoutParams());
        relParams.gravity = Gravity.TOP;
        relParams.setMargins(0, gap, 0, 0);
        setLayoutParams(relParams);
        requestLayout();
    }

    public void setTouchTranslator(PaneTouchTranslator translator) {
        this.touchTranslator = translator;
    }
}
