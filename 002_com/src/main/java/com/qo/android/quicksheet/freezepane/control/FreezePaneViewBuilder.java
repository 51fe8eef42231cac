package com.qo.android.quicksheet.freezepane.control;

import android.content.Context;

import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.freezepane.model.complex.CornerComplexFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.ColumnFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.CornerFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.RowFreezePane;
import com.qo.android.quicksheet.freezepane.ui.CanvasDrawer;
import com.qo.android.quicksheet.freezepane.ui.FreezePaneLayout;
import com.qo.android.quicksheet.freezepane.ui.PaneRenderer;
import com.qo.android.quicksheet.freezepane.ui.SimpleFreezePaneView;

/**
 * Builder responsible for creation of underlying views in pane layout
 * 
 * @see FreezePaneLayout
 */
public final class FreezePaneViewBuilder {

    /** Quicksheet grid controller */
    private final QuicksheetGridController gridController;

    /** Layout container */
    private final FreezePaneLayout paneLayout;

    /** Renderer */
    private final PaneRenderer paneRenderer;
    /** Touch handler */
    private final PaneTouchTranslator touchTranslator;

    /** Android context */
    private final Context context;

    /**
     * Constructs builder for layout
     */
    public FreezePaneViewBuilder(final Context context, final FreezePaneLayout layout, final QuicksheetGridController controller) {
        this.context = context;
        paneLayout = layout;
        gridController = controller;
        paneRenderer = new PaneRenderer(controller);
        touchTranslator = new PaneTouchTranslator(controller);

        // The drawers and translators are installed once here and shared by every pane built
        // later.
        paneLayout.setCanvasDrawer(new CanvasDrawer(controller));
        paneLayout.setHeaderTouchTranslator(new HeaderTouchTranslator(controller));
        paneLayout.setLongClickTranslator(new LongClickTranslator(controller));
        paneLayout.setTouchTranslator(touchTranslator);
    }

    /**
     * Builds main model to be used
     */
    public void buildPane(final FreezePane freezePane) {
        // Old pane views are removed first so a rebuild does not stack views.
        paneLayout.removeAllViews();
        paneLayout.setBounds(gridController.getColumnHeaderHeight(), gridController.getRowHeaderWidth());
        // Double dispatch: the pane calls back the build method for its own type.
        freezePane.accept(this);
    }

    /**
     * Build corner complex pane model.
     * The corner pane is set as the main model of the layout and a view is added
     * for each pane, each with its own copy of the renderer.
     * @param complexPane
     */
    public void buildComplexPane(final CornerComplexFreezePane complexPane) {

        paneLayout.setPaneModel(complexPane.getCornerPane());

        for (final BaseFreezePane pane : complexPane.getPanes()) {
            // Each sub-pane gets its own renderer copy, so one view's render state does not affect
            // the others.
            final SimpleFreezePaneView paneView = new SimpleFreezePaneView(context, paneRenderer.copy(), touchTranslator);
            paneView.bindModel(pane);
            paneLayout.addPane(paneView);
        }
    }

    /**
     * Builds column model
     */
    public void buildColumnPane(final ColumnFreezePane pane) {
        paneLayout.setPaneModel(pane);
        // A single view shares the builder's renderer directly.
        final SimpleFreezePaneView paneView = new SimpleFreezePaneView(context, paneRenderer, touchTranslator);
        paneView.bindModel(pane);
        paneLayout.addPane(paneView);
    }

    /**
     * Builds corner model
     */
    public void buildCornerPane(final CornerFreezePane pane) {
        paneLayout.setPaneModel(pane);
        final SimpleFreezePaneView paneView = new SimpleFreezePaneView(context, paneRenderer, touchTranslator);
        paneView.bindModel(pane);
        paneLayout.addPane(paneView);
    }

    /**
     * Builds row model
     */
    public void buildRowPane(final RowFreezePane pane) {
        paneLayout.setPaneModel(pane);
        final SimpleFreezePaneView paneView = new SimpleFreezePaneView(context, paneRenderer, touchTranslator);
        paneView.bindModel(pane);
        paneLayout.addPane(paneView);
    }
}
