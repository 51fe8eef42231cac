package com.qo.android.quicksheet.chart.dialog;

/**
 * Chart category shown in the chart titles list.
 */
public class ChartCategory {

    private String label;
    private int chartType;
    private int position;

    /**
     * 
     * @param label String
     * @param chartType int
     * @param drawableId int
     */
    public ChartCategory(String label, int chartType, int drawableId) {
        this.label = label;
        this.chartType = chartType;
        // The drawableId argument is stored as the position returned by getPosition.
        this.position = drawableId;
    }

    public int getChartType() {
        return chartType;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public String toString() {
        return label;
    }
}
