package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Lists the categories an autofill cell can fall into. Declaration order matters to isInRange.
 */
public enum CellType {

	NULL,
	EMPTY,
	DAY_NAME,
	SHORT_DAY_NAME,
	MONTH_NAME,
	SHORT_MONTH_NAME,
	DATE,
	TIME,
	NUMERIC,
	PROCESS_AS_CONST,
	FORMULA;
	
	/**
	 * Compares declaration positions inclusively, so isInRange(MONTH_NAME, DAY_NAME,
	 * SHORT_MONTH_NAME) is true. start must come strictly before end, or the call throws.
	 */
	public static boolean isInRange(CellType value, CellType start, CellType end) {
		if (start.ordinal() >= end.ordinal())
			throw new RuntimeException("When you call a in() function, start must > end. Please check enum- the order could change");
		
		return start.ordinal() <= value.ordinal() && value.ordinal() <= end.ordinal();
	}
	
	public boolean isDateName() {
		switch (this) {
			case DAY_NAME:
			case SHORT_DAY_NAME:
			case MONTH_NAME:
			case SHORT_MONTH_NAME:
				return true;
			
			default:
				return false;
		}
	}

}
