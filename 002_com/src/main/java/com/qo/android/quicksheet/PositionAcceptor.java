/*
 * Callback deciding whether a header touch position can be selected.
 */
package com.qo.android.quicksheet;

public interface PositionAcceptor {

    public boolean isSelectable(int touchX, int touchY);

}
