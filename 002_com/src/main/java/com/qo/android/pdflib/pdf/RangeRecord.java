package com.qo.android.pdflib.pdf;

/**
 * Element type of TableGroup.ranges; nothing else is asked of it yet.
 */
final class RangeRecord {
}
