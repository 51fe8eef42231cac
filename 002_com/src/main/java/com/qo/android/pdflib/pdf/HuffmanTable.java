/*
 * Wraps a HuffmanEntry array as a segment, handed out unchanged by getTable.
 */
package com.qo.android.pdflib.pdf;

final class HuffmanTable extends JBIG2Segment {
   private HuffmanEntry[] table;

   HuffmanTable(int type, HuffmanEntry[] table) {
      super(type);
      this.table = table;
   }

   @Override
   int getType() {
      return 3;
   }

   HuffmanEntry[] getTable() {
      return this.table;
   }
}
