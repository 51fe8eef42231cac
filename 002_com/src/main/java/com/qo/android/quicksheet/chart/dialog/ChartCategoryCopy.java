package com.qo.android.quicksheet.chart.dialog;

/**
 * A chart category built from the values of another chart category
 */
final class ChartCategoryCopy extends ChartCategory {

    /**
     * Copies the label, chart type and position from the given category; it throws
     * NullPointerException when the argument is null.
     */
    public ChartCategoryCopy(ChartCategory chartCategory) {
        super(chartCategory.getLabel(), chartCategory.getChartType(),
                chartCategory.getPosition());
    }
}
