/*
 * Rebuilds Disable3DChartsStrategy objects for the Parcelable machinery. The strategy writes no
 * fields, so createFromParcel reads nothing from the source and returns a new instance.
 */
package com.qo.android.quicksheet.chart.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class DisableStrategyCreator implements Parcelable.Creator<Disable3DChartsStrategy> {
    @Override
    public Disable3DChartsStrategy createFromParcel(Parcel source) {
        return create();
    }

    @Override
    public Disable3DChartsStrategy[] newArray(int size) {
        // Delegates to createArray, which returns an array of the requested size filled with
        // nulls.
        return createArray(size);
    }

    public Disable3DChartsStrategy[] createArray(int size) {
        return new Disable3DChartsStrategy[size];
    }

    public Disable3DChartsStrategy create() {
        return new Disable3DChartsStrategy();
    }
}
