package com.qo.android.quicksheet.chart.dialog;

/**
 * Chart grid item. Keeps the details of one chart shown in the grid.
 */
public final class ChartGridItem {

    private final String name;
    private final int chartType;
    /**
     * Boxed, so the value can be null; ChartDetailsControl unboxes it when setting the content
     * description.
     */
    private final Integer titleResId;
    /**
     * Items start enabled; a disabled item is shown greyed out in the grid.
     */
    private boolean enabled = true;
    private final int iconResId;

    /**
     * @param name String
     * @param chartType int
     * @param labelResId Integer
     * @param imageResId int
     */
    public ChartGridItem(String name, int chartType, Integer labelResId, int imageResId) {
        this.name = name;
        this.chartType = chartType;
        this.titleResId = labelResId;
        this.iconResId = imageResId;
    }

    public int getChartType() {
        return chartType;
    }

    public Integer getTitleResId() {
        return titleResId;
    }

    /**
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String toString() {
        return name;
    }

}
