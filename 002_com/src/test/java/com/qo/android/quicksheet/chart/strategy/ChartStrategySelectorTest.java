/*
 * Runs every listed chart type code through ChartStrategySelector.selectStrategy and compares
 * is3DEnabled with the expected flag, using one list for true and one for false.
 */
package com.qo.android.quicksheet.chart.strategy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The chart dialog offers 3-D settings for the 3-D chart types only. */
public class ChartStrategySelectorTest {
    @Test
    public void onlyThreeDimensionalTypesEnableThreeDimensionalSettings() {
        ChartStrategySelector selector = new ChartStrategySelector();
        for (int type : new int[] {4, 19, 24, 35, 42, 47, 48, 52, 54}) {
            // The type code goes into the message, so a failure names the code that broke.
            assertEquals("type " + type, true, selector.selectStrategy(type).is3DEnabled());
        }
        for (int type : new int[] {1, 3, 20, 21, 23, 36, 41, 43, 46, 49, 51, 55, 60}) {
            assertEquals("type " + type, false, selector.selectStrategy(type).is3DEnabled());
        }
    }
}
