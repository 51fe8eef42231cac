/*
 * Stored by ordinal, so reordering or inserting constants changes what saved fills read back.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * The direction an autofill drag extends the selection in; NONE before the drag picks one.
 * AutoFillAction saves it by ordinal.
 */
public enum Direction {

	NONE, LEFT, RIGHT, UP, DOWN
}
