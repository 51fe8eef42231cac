package com.qo.android.pdflib.pdf;

/**
 * Element type of a KTable slot; nothing else is asked of it yet.
 */
final class KEntry {
}
