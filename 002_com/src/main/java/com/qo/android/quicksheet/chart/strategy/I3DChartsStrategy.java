/*
 * Contract for strategies reporting whether 3D is enabled; because it extends Parcelable,
 * implementations can travel inside Android Parcels.
 */
package com.qo.android.quicksheet.chart.strategy;

import android.os.Parcelable;

public interface I3DChartsStrategy extends Parcelable {
    boolean is3DEnabled();
}
