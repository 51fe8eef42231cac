package com.qo.android.utils;

/**
 * The listener a chart is given while it is only drawn: nobody needs to hear of its changes, so it
 * takes no action.
 */
public final class NoOpChartListener
{
}
