/*
 * Builds the chart-type picker panel for one chart category: create inflates the layout, asks
 * ChartCatalog for the category's subcategories and charts, and fills a TableLayout with a title
 * row plus rows of three CheckableImageView icons per non-empty group. Context, listener, category
 * and the icon list are static, so every instance shares them and each create call replaces them.
 * When an icon is clicked, GridItemClickListener calls setCheckedItem, which checks that icon and
 * unchecks the rest, and then reports the chart type to the shared listener.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.quicksheet.chart.strategy.I3DChartsStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Control that displays list of charts.
 */
public class ChartDetailsControl extends FrameLayout {

    /**
     * Shared by all instances; addSubcategoryTitle and addGridItems read context, so one of create
     * or the constructor must run before they are called.
     */
    private static Context context;
    static OnChartTypeSelectedListener listener;
    private static ChartCategory category;
    /**
     * Holds every icon built by addGridItems since the last create, including ones that cannot be
     * clicked; setCheckedItem scans this list.
     */
    private static ArrayList<CheckableImageView> gridItems = new ArrayList<CheckableImageView>();
    private static int columnsPerRow = 3;

    /**
     * @param context The context of our application
     * @param attrs AttributeSet
     */
    public ChartDetailsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored statically so the static grid-building helpers can inflate views from it.
        ChartDetailsControl.context = context;
    }

    /**
     * @param context The context of our application
     * @param listener OnChartTypeSelectedListener
     * @param category ChartCategory
     * @param isSplitMode boolean
     * @param cs I3DChartsStrategy
     */
    public static ChartDetailsControl create(Context context, ChartCategory category, OnChartTypeSelectedListener listener, boolean isSplitMode,
            I3DChartsStrategy cs) {

        ChartDetailsControl.context = context;
        ChartDetailsControl.category = category;
        ChartDetailsControl.listener = listener;

        // Cleared first so that icons from a previously built panel are no longer checked or
        // unchecked by setCheckedItem.
        gridItems.clear();
        // Inflated with no parent; the caller is expected to attach the returned control.
        ChartDetailsControl detailsControl = (ChartDetailsControl) LayoutInflater.from(ChartDetailsControl.context).inflate(
                R.layout.chart_details_control, null);

        LinearLayout scrollerContent = (LinearLayout) detailsControl.findViewById(R.id.scroller_content);

        ChartCatalog catalog = ChartCatalog.getInstance(ChartDetailsControl.context);
        ChartSubcategory[] subcategories = catalog.getSubcategories(ChartDetailsControl.category);

        TableLayout chartGrid = (TableLayout) LayoutInflater.from(ChartDetailsControl.context).inflate(R.layout.chart_grid_table_layout, null);
        chartGrid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        chartGrid.setStretchAllColumns(true);

        // No subcategories - create one table
        if (subcategories.length == 0) {
            // On this path the charts are not passed through filterSupported, and nothing is added
            // when the category has no charts.
            ChartGridItem[] charts = catalog.getChartsForCategory(category);
            if (charts.length > 0) {
                addSubcategoryTitle(chartGrid, category.getChartType());
                addGridItems(chartGrid, charts, isSplitMode);
            }
        } else {

            for (ChartSubcategory subcategory : subcategories) {
                ChartGridItem[] charts = catalog.getChartsForSubcategory(subcategory);
                // Filtering happens only when a strategy is given and reports 3D as disabled; a
                // null strategy shows every chart.
                if (cs != null && !cs.is3DEnabled()) {
                    charts = filterSupported(charts);
                }

                // A subcategory left empty, for example after filtering, gets neither a title row
                // nor grid rows.
                if (charts.length != 0) {
                    addSubcategoryTitle(chartGrid, subcategory.getTitleResId());
                    addGridItems(chartGrid, charts, isSplitMode);
                }
            }
        }

        scrollerContent.addView(chartGrid);
        chartGrid.requestFocus();

        return detailsControl;
    }

    /**
     * Keeps, in their original order, only the charts whose type makes b.a return false; null or
     * empty input gives an empty array, never null.
     */
    private static ChartGridItem[] filterSupported(ChartGridItem[] charts) {

        if (charts == null || charts.length == 0) {
            return new ChartGridItem[0];
        }

        List<ChartGridItem> result = new ArrayList<ChartGridItem>();
        for (ChartGridItem chart : charts) {
            boolean unnsupportedChart = !org.apache.poi.hssf.usermodel.chart.b.a(chart.getChartType());
            if (unnsupportedChart) {
                result.add(chart);
            }
        }
        return result.toArray(new ChartGridItem[result.size()]);
    }

    /**
     * @param chartType int
     */
    public static void setCheckedItem(int chartType) {

        // A value of -1 unchecks every icon and checks none.
        if (chartType == -1) {
            if (gridItems != null) {
                for (CheckableImageView gridItem : gridItems) {
                    if (gridItem.isChecked()) {
                        gridItem.toggle();
                    }
                }
            }
        } else {
            // Checks each icon whose itemId equals the chart type and unchecks all others, so a
            // type with no icon leaves everything unchecked.
            for (CheckableImageView gridItem : gridItems) {
                if (gridItem.itemId == chartType) {
                    gridItem.setChecked(true);
                } else {
                    if (gridItem.isChecked()) {
                        gridItem.toggle();
                    }
                }
            }
        }
    }

    /**
     * @param chartGrid TableLayout
     * @param labelResId int
     */
    public static void addSubcategoryTitle(TableLayout chartGrid, int labelResId) {

        TableRow row = new TableRow(context);
        LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chart_subcategory_title, null);
        TextView label = (TextView) titleLayout.findViewById(R.id.label);
        label.setText(labelResId);
        label.setGravity(Gravity.LEFT);
        label.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        // The span lets the single title cell stretch across all three grid columns instead of
        // sitting in the first one.
        params.span = 6;
        row.addView(titleLayout, params);

        chartGrid.addView(row);
    }

    /**
     * @param chartGrid TableLayout
     * @param chartGridItems ChartGridItem[]
     * @param isSplitMode boolean
     */
    public static void addGridItems(TableLayout chartGrid, ChartGridItem[] chartGridItems, boolean isSplitMode) {

        // Row count is the item count divided by three, rounded up: for example, 7 items give 7/3
        // = 2 plus 1 for the remainder, so 3 rows and 9 cells.
        int size = chartGridItems.length / columnsPerRow + (chartGridItems.length % columnsPerRow > 0 ? 1 : 0);

        int counter = 0;

        // Split mode picks the tab row, cell and selector resources; otherwise the sm variants are
        // used.
        int rowTab = isSplitMode ? R.layout.chart_grid_row_tab : R.layout.chart_grid_row_sm;
        int cellTab = isSplitMode ? R.layout.chart_grid_cell_tab : R.layout.chart_grid_cell_sm;
        int selectorTab = isSplitMode ? R.drawable.chart_grid_item_selector_tab : R.drawable.chart_grid_item_selector_sm;

        for (int i = 0; i < size; i++) {
            TableRow row = (TableRow) LayoutInflater.from(context).inflate(rowTab, chartGrid, false);
            for (int j = 0; j < columnsPerRow; j++) {

                ViewGroup cell = (ViewGroup) LayoutInflater.from(context).inflate(cellTab, row, false);
                // Cells past the last item stay empty but are still added, so a short final row
                // keeps the same column layout; with 7 items the last two cells are blank.
                if (counter <= chartGridItems.length - 1) {

                    final ChartGridItem gridItem = chartGridItems[counter];

                    // The chart type is stored as itemId so setCheckedItem can find this icon by
                    // type.
                    CheckableImageView icon = new CheckableImageView(context, gridItem.getChartType());
                    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    icon.setLayoutParams(params);
                    icon.setImageResource(chartGridItems[counter].getIconResId());

                    // Chart type 62 is shown but not selectable
                    if (!(gridItem.getChartType() == 62)) {
                        icon.setBackgroundResource(selectorTab);
                        icon.setClickable(true);
                        icon.setFocusable(true);
                        icon.setContentDescription(context.getResources().getString(gridItem.getTitleResId().intValue()));
                        icon.setOnClickListener(new GridItemClickListener(gridItem));
                    }

                    // Added whether or not it is selectable, so setCheckedItem can still mark a
                    // chart of type 62 as checked.
                    gridItems.add(icon);
                    cell.addView(icon);
                    // Disabling happens after the icon is added to gridItems, so disabled items
                    // still take part in setCheckedItem.
                    if (!gridItem.isEnabled()) {
                        icon.setEnabled(false);
                    }
                }

                row.addView(cell);
                // The counter also advances for empty trailing cells, which is harmless because it
                // is only compared against the array length.
                counter++;
            }

            chartGrid.addView(row);
        }
    }
}
