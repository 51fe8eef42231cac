/*
 * Single-method callback through which implementers are told whether the symbol panel is now
 * showing.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

public interface SymbolPanelListener 
{
     void onVisibilityChanged(boolean isShowing);
}
