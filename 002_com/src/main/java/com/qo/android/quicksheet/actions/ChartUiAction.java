/*
 * Builds the chart picker dialog and hands its result on. perform picks the type to show: the
 * selected chart's, or else the one kept from the last opening. It finds that type's category with
 * categoryOf and lays a titles page and a details page side by side. Picking a category rebuilds
 * only the details page, through applyChartType. The page built by createDetailsController is kept
 * in detailsController, which onClick reads when OK is pressed. selectedType and strategy outlive
 * one opening and shape the next.
 */
package com.qo.android.quicksheet.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.chart.dialog.ChartCatalog;
import com.qo.android.quicksheet.chart.dialog.ChartCategory;
import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;
import com.qo.android.quicksheet.chart.dialog.ChartGridItem;
import com.qo.android.quicksheet.chart.dialog.ChartSubcategory;
import com.qo.android.quicksheet.chart.dialog.ChartTitlesControl;
import com.qo.android.quicksheet.chart.strategy.I3DChartsStrategy;

import unnamed.Action;
import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.BaseUiAction;
import unnamed.Chart;
import unnamed.ChartController;
import unnamed.ChartControllerFactory;
import unnamed.DeviceUtils;
import unnamed.Preconditions;

/**
 * The Insert menu's chart item. It opens the chart picker: the chart categories beside the charts
 * of the picked category; the chart type picked there goes to the listener when the picker is
 * confirmed, which inserts a chart of that type over the selection or gives it to the selected
 * chart.
 */
public class ChartUiAction extends BaseUiAction implements Action, ActionStateUpdater<ActionItem>,
        DialogInterface.OnClickListener {

    /**
     * Told the chart type the user picked.
     */
    public interface OnChartSelectedListener {

        void applyUndoableAction(int chartType);
    }

    private final SheetManager sheetManager;
    private final OnChartSelectedListener listener;
    /**
     * Both factories get this action; perform adds the views of the controllers they return as the
     * picker's two pages.
     */
    private final ChartControllerFactory titlesFactory = new ChartDialogFactory(this);
    private final ChartControllerFactory detailsFactory = new ChartDetailsFactory(this);
    /** Whether the picker offers 3-D charts. */
    private I3DChartsStrategy strategy;
    /** Type of the selected chart, -1 while no chart is selected. */
    private int chartId = -1;
    /** The open picker's chart, and the layout that holds its two pages. */
    private Chart chart;
    private LinearLayout pages;
    /** The details page of the open picker. */
    ChartController detailsController;
    /** The type checked in the picker; it opens with it again. */
    int selectedType = -1;

    public ChartUiAction(ActionContext actionContext, SheetManager sheetManager,
            OnChartSelectedListener listener, I3DChartsStrategy strategy) {
        super(actionContext);
        this.sheetManager = Preconditions.checkNotNull(sheetManager);
        this.listener = Preconditions.checkNotNull(listener);
        this.strategy = strategy;
    }

    public ActionItem createAction() {
        return new ActionItem(R.string.chart, 0, this, this, "InsertChart");
    }

    public void setStrategy(I3DChartsStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * The type of the chart just selected on the sheet, -1 when the selection left the charts.
     */
    public void setChartId(int chartId) {
        this.chartId = chartId;
    }

    @Override
    public void update(ActionItem item) {
        // Disabled while editing is off or the sheet is locked, even where the item is visible.
        item.setEnabled(DeviceUtils.isEditingEnabled() && !sheetManager.isLocked());
        // charts are inserted through the drawing editor, which only tablet layouts have
        item.setVisible(DeviceUtils.isSupported() && DeviceUtils.isTablet());
    }

    /**
     * Opens the picker on the selected chart's type, else on the type picked last time.
     */
    @Override
    public void perform() {
        final Activity activity = ActionsFactory.getInstance().getQuicksheet();
        // Only a selected chart overrides the remembered type. With none selected, the picker
        // reopens on the last type, or on -1 the first time.
        if (chartId != -1) {
            selectedType = chartId;
        }
        chart = new Chart();
        // The category comes from the type, so the titles page opens on the category that holds
        // it; an unknown type gives category 0.
        chart.setCategory(categoryOf(activity, selectedType));
        pages = new LinearLayout(activity);
        // Width 0 with weights 1 and 2 splits the row's width: the titles page takes one third and
        // the details page two thirds. The titles page is added first, which makes the details
        // page child 1.
        pages.addView(titlesFactory.createController(activity, chart).getView(),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        pages.addView(detailsFactory.createController(activity, chart).getView(),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        // Cancel has no listener, so only OK reaches onClick.
        DialogBuilder.newBuilder(activity).setView(pages)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    /** The picker was confirmed: its picked type, if any, goes to the listener. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 means nothing is checked on the details page, and then the listener is not called.
        final int type = detailsController.getSelectedType();
        if (type != -1) {
            listener.applyUndoableAction(type);
        }
    }

    ChartController createChartController(Context ctx, Chart chart) {
        return new ChartController(ChartTitlesControl.create(ctx, chart.getCategory(),
                new ChartTypeSelectionListener(this, chart)));
    }

    /** The charts of the open picker's category, the picked type checked. */
    ChartController createDetailsController(Context ctx) {
        // The category is read from the chart field that perform set; ctx is the only input taken
        // from the caller.
        final ChartCategory category = ChartCatalog.getInstance(ctx).getCategory(chart.getCategory());
        detailsController = new ChartController(ChartDetailsControl.create(ctx, category,
                new ChartDetailsChangeListener(this), DeviceUtils.isTablet(), strategy));
        // Both the controller and the control class get selectedType, so the type kept from last
        // time shows checked again.
        detailsController.setSelectedType(selectedType);
        ChartDetailsControl.setCheckedItem(selectedType);
        return detailsController;
    }

    /**
     * The category at this position of the list was picked: the details page shows its charts.
     */
    void applyChartType(Chart chart, int position) {
        chart.setCategory(position);
        // Child 1 is the details page added after the titles page in perform. Removing it first
        // lets the new page take the same slot with the same weight.
        pages.removeViewAt(1);
        pages.addView(detailsFactory.createController(pages.getContext(), chart).getView(),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
    }

    /** Index of the catalog's category that holds the chart type; 0 for none. */
    private static int categoryOf(Context ctx, int type) {
        final ChartCatalog catalog = ChartCatalog.getInstance(ctx);
        final ChartCategory[] categories = catalog.getCategories();
        // Categories are tried in catalog order, and the first that holds the type wins. For
        // example, a type found in a subcategory of the third category returns 2.
        for (int i = 0; i < categories.length; i++) {
            final ChartSubcategory[] subcategories = catalog.getSubcategories(categories[i]);
            // A category with subcategories is searched only through them; its own chart list is
            // read only when it has none.
            if (subcategories.length == 0 && holds(catalog.getChartsForCategory(categories[i]), type)) {
                return i;
            }
            for (ChartSubcategory subcategory : subcategories) {
                if (holds(catalog.getChartsForSubcategory(subcategory), type)) {
                    return i;
                }
            }
        }
        // Also reached for type -1, unless some chart item reports that type.
        return 0;
    }

    private static boolean holds(ChartGridItem[] charts, int type) {
        for (ChartGridItem item : charts) {
            if (item.getChartType() == type) {
                return true;
            }
        }
        return false;
    }
}
