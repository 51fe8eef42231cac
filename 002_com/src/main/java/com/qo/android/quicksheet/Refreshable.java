/*
 * A single-method interface for anything that can be asked to refresh.
 */
package com.qo.android.quicksheet;

public interface Refreshable
{
    public void refresh();
}
