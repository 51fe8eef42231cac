/*
 * Has no constructor, so an entry starts with all four fields at 0 and is filled in by assignment.
 */
package com.qo.android.pdflib.pdf;

/**
 * One line of a JBIG2 Huffman table: a prefix of prefixLength bits (its value in code) followed
 * by rangeLength bits added to rangeLow. rangeLength -1 ends the table, -2 is the out-of-band
 * line and -3 the lower range line.
 */
final class HuffmanEntry {
   int rangeLow;
   int prefixLength;
   int rangeLength;
   int code;
}
