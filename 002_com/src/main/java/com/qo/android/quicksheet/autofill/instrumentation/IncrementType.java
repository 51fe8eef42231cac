/*
 * Six constants with no fields or methods; how each steps a value is decided where they are read.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * How autofill steps a value from one filled cell to the next: repeat it, add a number, add
 * milliseconds or months to a date/time (DateHelper.addIncrement), or a special series.
 */
public enum IncrementType {

	UNKNOWN, DUPLICATE, SIMPLE_ADD, MSECOND, MONTH, SPECIAL
}
