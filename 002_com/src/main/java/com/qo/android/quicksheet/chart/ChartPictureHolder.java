/*
 * Holds a chart's state, recorded picture and bounds together, with no logic.
 */
package com.qo.android.quicksheet.chart;

import android.graphics.Picture;
import android.graphics.Rect;

final class ChartPictureHolder
{
    QSChartPictureHolder.ChartState  state;
    Picture     picture;
    Rect        bounds;
}
