/*
 * Marker interface with no methods, used as the type of the font tab view's listener field.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

public abstract interface FontFormatListener {}
