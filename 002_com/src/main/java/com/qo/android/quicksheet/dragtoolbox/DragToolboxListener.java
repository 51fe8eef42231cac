/*
 * Deprecated marker interface with no methods; QSBorderTabView stores one as its recreate
 * listener.
 */
package com.qo.android.quicksheet.dragtoolbox;

@Deprecated
public interface DragToolboxListener
{
}
