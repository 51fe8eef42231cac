/*
 * Classifies a string's letter case and rewrites strings into one of the three plain cases.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

public enum CapitalizationType {

	UNKNOWN, ALL_SMALL, FIRST_IS_CAPITAL, ALL_CAPITALS, MIXED_FIRST_CAPITAL, MIXED_FIRST_LOWER;

	public static CapitalizationType detect(String source) {
		if (0 == source.length())
			throw new RuntimeException("Sir, I don't know the case when you have to use this function for empty string. Should you check your code?");

		boolean firstIsCapital = false;
		int capitalsCount = 0;
		int smallsCount = 0;

		// Every character that is not upper case counts as small, including digits and spaces. So
		// "ABC1" is MIXED_FIRST_CAPITAL and "123" is ALL_SMALL.
		for (int i = 0; i < source.length(); i++) {
			if (Character.isUpperCase(source.charAt(i))) {
				capitalsCount++;
				if (i == 0)
					firstIsCapital = true;
			} else {
				smallsCount++;
			}
		}

		if (0 == smallsCount)
			return ALL_CAPITALS;
		if (0 == capitalsCount)
			return ALL_SMALL;
		// A single capital in first place gives FIRST_IS_CAPITAL, as in "Abc". "AbC" has two
		// capitals and falls through to MIXED_FIRST_CAPITAL.
		if (firstIsCapital && 1 == capitalsCount)
			return FIRST_IS_CAPITAL;
		if (firstIsCapital)
			return CapitalizationType.MIXED_FIRST_CAPITAL;
		return CapitalizationType.MIXED_FIRST_LOWER;
	}

	/**
	 * Handles only ALL_SMALL, FIRST_IS_CAPITAL and ALL_CAPITALS, and any other type throws.
	 * FIRST_IS_CAPITAL turns "hELLO" into "Hello" and returns an empty string unchanged.
	 */
	public static String convert(String source, CapitalizationType type) {
		String result = source;

		if (CapitalizationType.ALL_SMALL == type) {
			result = source.toLowerCase();
		} else if (CapitalizationType.FIRST_IS_CAPITAL == type) {
			if (0 != source.length()) {
				result = source.substring(0, 1).toUpperCase() + source.substring(1).toLowerCase();
			}
		} else if (CapitalizationType.ALL_CAPITALS == type) {
			result = source.toUpperCase();
		} else {
			throw new RuntimeException("Can't process '" + type + "' capitalization type");
		}

		return result;
	}

}
