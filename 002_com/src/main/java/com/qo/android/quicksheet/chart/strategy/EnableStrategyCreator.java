/*
 * Rebuilds Enable3DChartsStrategy objects for the Parcelable machinery. The strategy writes no
 * fields, so createFromParcel reads nothing from the source and returns a new instance.
 */
package com.qo.android.quicksheet.chart.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class EnableStrategyCreator implements Parcelable.Creator<Enable3DChartsStrategy> {
    @Override
    public Enable3DChartsStrategy createFromParcel(Parcel source) {
        return create();
    }

    @Override
    public Enable3DChartsStrategy[] newArray(int size) {
        // Delegates to createArray, which returns an array of the requested size filled with
        // nulls.
        return createArray(size);
    }

    public Enable3DChartsStrategy create() {
        return new Enable3DChartsStrategy();
    }

    public Enable3DChartsStrategy[] createArray(int size) {
        return new Enable3DChartsStrategy[size];
    }
}
