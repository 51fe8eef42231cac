package com.qo.android.quicksheet.dragtoolbox.control;

/**
 * The listener the cell tab of the format tool box is given; its controls check that one is set
 * before they act.
 */
public interface CellTabListener {
}
