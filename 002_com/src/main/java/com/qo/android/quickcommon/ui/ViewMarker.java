package com.qo.android.quickcommon.ui;

/**
 * Marker interface.
 */
public interface ViewMarker {

}
