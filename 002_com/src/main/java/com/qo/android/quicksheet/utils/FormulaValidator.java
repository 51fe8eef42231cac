/*
 * Decides whether typed cell text counts as a formula: text must start with '=', a lone "="
 * passes, and with a non-null Context the leading name must be found in FunctionRegistry, matched
 * uppercase.
 */
package com.qo.android.quicksheet.utils;

import android.content.Context;

import java.util.Locale;

public final class FormulaValidator {
	private final Context context;

	public FormulaValidator(Context context) {
		this.context = context;
	}

	public static String extractFunctionName(String editTextValue) {
		StringBuilder sb = new StringBuilder();
		if (editTextValue.length() > 0 && editTextValue.charAt(0) == '=') {
			editTextValue = editTextValue.substring(1);
		}

		// Copies up to the first '(' or ','; "=SUM(A1,B1)" gives "SUM", while "=A1+B1" has neither
		// and yields all of "A1+B1".
		for (int i = 0; i < editTextValue.length() && editTextValue.charAt(i) != '(' && editTextValue.charAt(i) != ','; ++i) {
			sb.append(editTextValue.charAt(i));
		}

		return sb.toString();
	}

	public boolean isValidFormula(String formula) {
		if (formula.length() == 1 && formula.charAt(0) == '=') {
			return true;
		} else if (formula.length() > 0 && formula.charAt(0) == '=') {
			String functionName = extractFunctionName(formula);
			return context == null || isKnownFunction(functionName);
		} else {
			return false;
		}
	}

	public boolean isKnownFunction(String functionName) {
		if (context == null) {
			return true;
		} else {
			return FunctionRegistry.getInstance(context).findFunction(functionName.toUpperCase(Locale.ROOT)) != null;
		}
	}
}
