/*
 * Keeps JBIG2 data in the filter chain without decoding it: every read and peek reports the end of
 * data at once, and reset only writes the log message. writeRuns sets only the black pixels of one
 * row and leaves every other bit as it was, so dst must be cleared before a row is written into
 * it.
 */
package com.qo.android.pdflib.pdf;

/**
 * JBIG2 data is not decoded: the filter logs that once per reset and yields no data, like an
 * unknown filter. What BitImage asks of its decoder is here: the copy mode and writing a row
 * given as runs.
 */
final class JBIG2Stream extends FilterStream {
   int copyMode;

   JBIG2Stream(FilteredStream source, Object globals) {
      super(source);
      this.copyMode = 0;
   }

   @Override
   int readByte() {
      return -1;
   }

   @Override
   int peek() {
      return -1;
   }

   @Override
   public void reset() {
      ErrorLog.log(readRaw(), "JBIG2Decode is not supported");
   }

   /**
    * Sets the black pixels of one row of width pixels into dst, the row's first pixel at bit
    * shift (from the top) of byte dstOffset. The row is given as run lengths from runs[offset],
    * white and black by turns, white first. Returns how many run lengths the row took.
    */
   int writeRuns(short[] runs, int offset, int width, byte[] dst, int dstOffset, int shift) {
      int i = offset;
      int x = 0;
      boolean black = false;
      while (x < width && i < runs.length) {
         // A run longer than what is left of the row is cut at width; a zero-length run only flips
         // the colour, which is how a row that starts black is given.
         int end = Math.min(width, x + runs[i++]);
         if (black) {
            for (; x < end; ++x) {
               int bit = shift + x;
               // Bits count from the top of each byte: with shift 2 and a black run over x 3 to 6,
               // bits 5 to 8 are set, that is masks 0x04, 0x02 and 0x01 of dst[dstOffset] and 0x80
               // of the next byte.
               dst[dstOffset + (bit >> 3)] |= (byte)(0x80 >> (bit & 7));
            }
         }
         x = end;
         black = !black;
      }
      // Counts only the run lengths actually read, so the next row's runs start at offset plus
      // this.
      return i - offset;
   }
}
