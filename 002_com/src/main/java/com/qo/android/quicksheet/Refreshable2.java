package com.qo.android.quicksheet;

/**
 * Single callback to ask an object to refresh itself.
 */
public interface Refreshable2{
    void refresh();
}
