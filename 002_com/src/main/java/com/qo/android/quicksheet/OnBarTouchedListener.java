/*
 * Single callback that the formula bar receives through setOnBarTouchedListener.
 */
package com.qo.android.quicksheet;

public interface OnBarTouchedListener
{
    void onBarTouched();
}
