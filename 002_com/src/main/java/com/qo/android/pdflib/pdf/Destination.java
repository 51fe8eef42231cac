/*
 * Checks a PDF destination array without keeping any of its values. Element 0 must be an Integer
 * page number or a PDFRef, and element 1 names the fit type. Each fit type then checks its numeric
 * operands.
 */
package com.qo.android.pdflib.pdf;

public final class Destination {
	
	Destination(final PdfArray pdfArray) throws SyntaxException {
		// Any array with fewer than two elements throws before the type is read.
		if (pdfArray.size() < 2) {
			throw new SyntaxException("Annotation destination array is too short");
		}
		final Object raw = pdfArray.getRaw(0);
		if (raw instanceof Integer) {
			((Integer)raw).intValue();
		}
		else if (!(raw instanceof PDFRef)) {
			throw new SyntaxException("Bad annotation destination");
		}
		final Object value = pdfArray.get(1);
		// /XYZ takes up to three coordinates, each of which may be null. The array may stop after
		// any of them, and the constructor then returns early.
		if (value == "/XYZ") {
			if (pdfArray.size() < 3) {
				return;
			}
			final Object value2 = pdfArray.get(2);
			if (value2 != null) {
				// A coordinate that is present but not a number throws, unlike the Fit variants
				// below.
				if (!(value2 instanceof Number)) {
					throw new SyntaxException("Bad annotation destination position");
				}
				((Number)value2).floatValue();
			}
			if (pdfArray.size() < 4) {
				return;
			}
			final Object value3 = pdfArray.get(3);
			if (value3 != null) {
				if (!(value3 instanceof Number)) {
					throw new SyntaxException("Bad annotation destination position");
				}
				((Number)value3).floatValue();
			}
			if (pdfArray.size() < 5) {
				return;
			}
			final Object value4 = pdfArray.get(4);
			if (value4 != null) {
				if (!(value4 instanceof Number)) {
					throw new SyntaxException("Bad annotation destination position");
				}
				((Number)value4).floatValue();
			}
		}
		else {
			if (value == "/Fit") {
				if (pdfArray.size() < 2) {
					throw new SyntaxException("Annotation destination array is too short");
				}
				return;
			} else if (value == "/FitH") {
				if (pdfArray.size() < 3) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				final Object value5 = pdfArray.get(2);
				if (!(value5 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value5).floatValue();
				}
				return;
			} else if (value == "/FitV") {
				if (pdfArray.size() < 3) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				final Object value6 = pdfArray.get(2);
				if (!(value6 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value6).floatValue();
				}
				return;
			} else if (value == "/FitR") {
				if (pdfArray.size() < 6) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				final Object value7 = pdfArray.get(2);
				if (!(value7 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value7).floatValue();
				}
				final Object value8 = pdfArray.get(3);
				if (!(value8 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value8).floatValue();
				}
				final Object value9 = pdfArray.get(4);
				if (!(value9 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value9).floatValue();
				}
				final Object value10 = pdfArray.get(5);
				if (!(value10 instanceof Number)) {
					ErrorLog.log(-1, "Bad annotation destination position");
				}
				else{
					((Number)value10).floatValue();
				}
				return;
			} else {
				// /FitB takes no operands and shares the size check at the end with /Fit.
				if (value != "/FitB") {
					if (value == "/FitBH") {
						if (pdfArray.size() < 3) {
							ErrorLog.log(-1, "Bad annotation destination position");
						}
						final Object value11 = pdfArray.get(2);
						if (!(value11 instanceof Number)) {
							ErrorLog.log(-1, "Bad annotation destination position");
						}
						else{
							((Number)value11).floatValue();
						}
						return;
					} else {
						if (value != "/FitBV") {
							// An unrecognised fit name is the only fatal error outside /XYZ.
							throw new SyntaxException("Unknown annotation destination type");
						}
						if (pdfArray.size() < 3) {
							ErrorLog.log(-1, "Bad annotation destination position");
						}
						final Object value12 = pdfArray.get(2);
						if (!(value12 instanceof Number)) {
							ErrorLog.log(-1, "Bad annotation destination position");
						}
						else{
							((Number)value12).floatValue();
						}
						return;
					}
				}
				if (pdfArray.size() < 2) {
					throw new SyntaxException("Annotation destination array is too short");
				}
				return;
			}
		}
	}
}
