/*
 * A 3D chart strategy whose is3DEnabled always returns false. It has no state, so it writes
 * nothing to a Parcel, and its CREATOR rebuilds it as a fresh instance.
 */
package com.qo.android.quicksheet.chart.strategy;

import android.os.Parcel;
import android.os.Parcelable;

public class Disable3DChartsStrategy implements I3DChartsStrategy {
    public Disable3DChartsStrategy() {
    }

    /**
     * Returns the object held by DisableStrategyHolder, so callers share one instance instead of
     * allocating their own.
     */
    public static I3DChartsStrategy getInstance() {
        return DisableStrategyHolder.instance;
    }

    @Override
    public boolean is3DEnabled() {
        return false;
    }

    public static final Parcelable.Creator<Disable3DChartsStrategy> CREATOR = new DisableStrategyCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
