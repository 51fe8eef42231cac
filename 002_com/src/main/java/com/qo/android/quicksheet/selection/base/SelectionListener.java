/*
 * Callbacks fired while a selection handle moves and once it is released.
 */
package com.qo.android.quicksheet.selection.base;

public interface SelectionListener
{

    public void onDragMoved();

    public void onDragReleased();
}
