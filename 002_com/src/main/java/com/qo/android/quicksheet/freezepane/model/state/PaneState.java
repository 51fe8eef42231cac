/*
 * Marker interface with no methods; NestedPaneState implements it.
 */
package com.qo.android.quicksheet.freezepane.model.state;

public interface PaneState {
}
