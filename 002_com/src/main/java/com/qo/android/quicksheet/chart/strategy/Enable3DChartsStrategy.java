/*
 * A 3D chart strategy whose is3DEnabled always returns true. It has no state, so it writes nothing
 * to a Parcel, and its CREATOR rebuilds it as a fresh instance.
 */
package com.qo.android.quicksheet.chart.strategy;

import android.os.Parcel;
import android.os.Parcelable;

public class Enable3DChartsStrategy implements I3DChartsStrategy {
    public Enable3DChartsStrategy() {
    }

    /**
     * Returns the object held by EnableStrategyHolder, so callers share one instance instead of
     * allocating their own.
     */
    public static I3DChartsStrategy getInstance() {
        return EnableStrategyHolder.instance;
    }

    @Override
    public boolean is3DEnabled() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<Enable3DChartsStrategy> CREATOR = new EnableStrategyCreator();
}
