/*
 * Declares an empty final class with no fields or behaviour, so its instances differ only by
 * identity.
 */
package com.qo.android.pdflib.pdf;

final class CodeEntry {
}
