/*
 * Constants without fields or methods: NONE, then NOT_APPLICABLE, then the four forms.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * The form of a date or time name in a cell (short, medium, long, full); NONE while not known
 * and NOT_APPLICABLE for values that have no form.
 */
public enum CellSubType {

	NONE, NOT_APPLICABLE, SHORT, MEDIUM, LONG, FULL
}
