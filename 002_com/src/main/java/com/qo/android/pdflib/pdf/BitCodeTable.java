/*
 * Holds a code table split into parallel codes and values arrays, with a bit width and its low-bit
 * mask.
 */
package com.qo.android.pdflib.pdf;

final class BitCodeTable {
   int bits = 0;
   int[] codes = null;
   int mask = 0;
   int[] values = null;

   BitCodeTable() {
   }

   /**
    * Each table row must hold at least two ints, code first and value second.
    */
   BitCodeTable(int[][] table, int bitCount) {
      this.codes = new int[table.length];
      this.values = new int[table.length];

      for(int i = 0; i < table.length; ++i) {
         this.codes[i] = table[i][0];
         this.values[i] = table[i][1];
      }

      this.bits = bitCount;
      // For bitCount 4 the mask is (1 << 4) - 1 = 15, selecting the low four bits.
      this.mask = (1 << this.bits) - 1;
   }
}
