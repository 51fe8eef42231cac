package com.qo.android.quicksheet.chart.dialog;

/**
 * Chart subcategory with the resource id of its title.
 */
public final class ChartSubcategory {

    private String label;
    private int titleResId;

    /**
     * @param label String
     * @param titleResId int
     */
    public ChartSubcategory(String label, int titleResId) {
        this.label = label;
        // A string resource id that ChartDetailsControl shows as the title above this
        // subcategory's rows.
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String toString() {
        return label;
    }
}
