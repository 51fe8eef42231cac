/*
 * Builds a ChartController for a context and a Chart.
 */
package unnamed;

import android.content.Context;

/**
 * Makes a page of the chart picker for the picker's chart.
 */
public interface ChartControllerFactory {

    ChartController createController(Context context, Chart chart);
}
