/*
 * Empty type used as the value type of the toolbox's tab map.
 */
package com.qo.android.quickcommon.tablettoolbox;

public final class Tab {
}
