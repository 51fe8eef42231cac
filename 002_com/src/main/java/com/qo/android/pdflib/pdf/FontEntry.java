package com.qo.android.pdflib.pdf;

/**
 * Slot type of the standard-font table; the slots stay empty.
 */
final class FontEntry {
}
