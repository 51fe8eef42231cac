package com.qo.android.quicksheet.actions;

/**
 * Inclusive column run; start equals end for a single column.
 */
public class UnhideColumnsAction$ColumnRange
{
    public final int end;
    public final int start;

    public UnhideColumnsAction$ColumnRange(int i, int j)
    {
        start = i;
        end = j;
    }
}
