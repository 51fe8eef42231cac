/*
 * Decodes the source one row at a time. readByte() and peek() refill lineBuf through readRow()
 * when it is used up, and readRow() takes bits through peekBits and skipBits, which keep up to 24
 * bits of the source in inputBuf. Each row becomes a list of changing elements (the columns where
 * the colour flips) in codingLine. It is then copied to refLine as the reference for the next row
 * and painted into lineBuf. The stream starts out at its end, and reset() must run before the
 * first read.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

/**
 * CCITT Group 3 and 4 fax decoding (ITU-T T.4 and T.6): K < 0 is pure two-dimensional coding,
 * K = 0 one-dimensional, K > 0 mixed, with a tag bit before each line. Each row is put out as
 * (columns + 7) / 8 bytes, 0 bits black unless blackIs1.
 *
 * The static tables map the next bits of input to {code length, value}; a length of -1 marks bits
 * that start no code. twoDimTable takes 7 bits and gives a mode (PASS, HORIZ, V0 ...). The run
 * tables give run lengths: wideTable9 takes 9 bits of a white code, wideTable12 the last 5 of 12
 * bits that start with seven 0 bits; largeTable6 takes 6 bits of a black code, largeTable12 the
 * last 8 of 12 bits that start with four 0 bits (minus 64), largeTable13 the last 7 of 13 bits
 * that start with six 0 bits.
 */
final class CCITTFaxStream extends FilterStream {
   /**
    * V0 to VL3 must stay consecutive, with the right shifts first, because readRow works out the
    * column offset by subtracting mode values.
    */
   static final int PASS = 1;
   static final int HORIZ = 2;
   static final int V0 = 3;
   static final int VR1 = 4;
   static final int VR2 = 5;
   static final int VR3 = 6;
   static final int VL1 = 7;
   static final int VL2 = 8;
   static final int VL3 = 9;

   static final short[][] twoDimTable = new short[128][];
   static final short[][] wideTable12 = new short[32][];
   static final short[][] wideTable9 = new short[512][];
   static final short[][] largeTable13 = new short[128][];
   static final short[][] largeTable12 = new short[192][];
   static final short[][] largeTable6 = new short[64][];

   // mode codes, in the order of the values PASS .. VL3
   private static final String[] twoDimCodes = {
      "0001", "001", "1", "011", "000011", "0000011", "010", "000010", "0000010"
   };
   // white terminating codes, run lengths 0 to 63
   private static final String[] whiteCodes = {
      "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
      "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
      "101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
      "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
      "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
      "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
      "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
      "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100"
   };
   // white make-up codes, run lengths 64 to 1728 in steps of 64
   private static final String[] whiteMakeUpCodes = {
      "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
      "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
      "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
      "010011010", "011000", "010011011"
   };
   // black terminating codes, run lengths 0 to 63
   private static final String[] blackCodes = {
      "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
      "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
      "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
      "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
      "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
      "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
      "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
      "000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111"
   };
   // black make-up codes, run lengths 64 to 1728 in steps of 64
   private static final String[] blackMakeUpCodes = {
      "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
      "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
      "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
      "0000001011011", "0000001100100", "0000001100101"
   };
   // make-up codes of both colours, run lengths 1792 to 2560 in steps of 64
   private static final String[] extMakeUpCodes = {
      "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
      "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"
   };

   static {
      // twoDimTable slot 48 is 0110000, which begins with "011", the fourth code, so it gets {3,
      // 4}, which is VR1; every slot from 64 to 127 begins with "1" and gets {1, V0}.
      fill(twoDimTable, 7, 0, twoDimCodes, 1, 1, null, 0);
      fill(wideTable9, 9, 0, whiteCodes, 0, 1, whiteMakeUpCodes, 64);
      fill(wideTable12, 12, 0, extMakeUpCodes, 1792, 64, null, 0);
      fill(largeTable6, 6, 0, blackCodes, 0, 1, blackMakeUpCodes, 64);
      // Base 64 makes slot 0 stand for the 12-bit value 64, so the table covers 64..255: twelve
      // bits that begin with four 0 bits but not with six.
      fill(largeTable12, 12, 64, blackCodes, 0, 1, blackMakeUpCodes, 64);
      fill(largeTable13, 13, 0, blackCodes, 0, 1, blackMakeUpCodes, 64);
      // The second fill on largeTable13 keeps the black entries already set, because fill only
      // creates entries for empty slots and replaces only the slots a code matches.
      fill(largeTable13, 13, 0, extMakeUpCodes, 1792, 64, null, 0);
   }

   /**
    * Puts each code of codes (values first, first + step ...) and of more (values moreFirst, in
    * steps of 64) into the slots whose bits begin with it; slot i stands for the bits of
    * i + base, bits long. Slots no code fits get {-1, -1}.
    */
   private static void fill(short[][] table, int bits, int base, String[] codes, int first, int step, String[] more, int moreFirst) {
      for (int i = 0; i < table.length; ++i) {
         if (table[i] == null) {
            table[i] = new short[] { -1, -1 };
         }
         int window = i + base;
         for (int j = 0; j < codes.length + (more != null ? more.length : 0); ++j) {
            String code = j < codes.length ? codes[j] : more[j - codes.length];
            // Past the end of codes, values come from more. With whiteCodes (64 entries) followed
            // by whiteMakeUpCodes, j = 65 gives 64 + 1 * 64 = 128.
            int value = j < codes.length ? first + j * step : moreFirst + (j - codes.length) * 64;
            int len = code.length();
            // The window's top len bits are compared with the code. In wideTable9, window 224
            // (011100000) begins with "0111", white run 2, and gets {4, 2}.
            if (len <= bits && window >> (bits - len) == Integer.parseInt(code, 2)) {
               table[i] = new short[] { (short)len, (short)value };
            }
         }
      }
   }

   private int k;
   private boolean endOfLine;
   private boolean byteAlign;
   private int columns;
   /**
    * rows <= 0 means no limit; otherwise readRow stops after that many rows.
    */
   private int rows;
   private boolean endOfBlock;
   private boolean blackIs1;
   private int row;
   /**
    * Set when the data ends or a code is bad; only reset() clears it.
    */
   private boolean eof;
   /**
    * Set once the source returns -1; bits still in inputBuf are used up after that.
    */
   private boolean sourceDone;
   /**
    * Holds the last bits read, at most 24; inputBits counts how many of its low bits are not yet
    * taken.
    */
   private int inputBuf;
   private int inputBits;
   private int[] refLine;
   private int[] codingLine;
   private int codingCount;
   private byte[] lineBuf;
   /**
    * linePos equal to lineBuf.length means the row is used up and the next read decodes another.
    */
   private int linePos;

   CCITTFaxStream(FilteredStream source, int k, boolean endOfLine, boolean byteAlign, int columns, int rows, boolean endOfBlock, boolean blackIs1) {
      super(source);
      this.k = k;
      this.endOfLine = endOfLine;
      this.byteAlign = byteAlign;
      // At least one column, so the buffers are never empty.
      this.columns = columns < 1 ? 1 : columns;
      this.rows = rows;
      this.endOfBlock = endOfBlock;
      this.blackIs1 = blackIs1;
      // Five slots beyond columns leave room for the three end marks that refLine gets after its
      // changes.
      this.refLine = new int[this.columns + 5];
      this.codingLine = new int[this.columns + 5];
      // (columns + 7) >> 3 rounds up to whole bytes: 10 columns give 2 bytes.
      this.lineBuf = new byte[this.columns + 7 >> 3];
      this.linePos = this.lineBuf.length;
      // eof stays true until reset(), so any read before it returns -1.
      this.eof = true;
   }

   @Override
   public void reset() {
      this.source.reset();
      this.row = 0;
      this.eof = false;
      this.sourceDone = false;
      this.inputBuf = 0;
      this.inputBits = 0;
      // Three marks at columns make the reference for the first row an all-white line.
      this.refLine[0] = this.refLine[1] = this.refLine[2] = this.columns;
      // Drops whatever is left of a row that was not fully read.
      this.linePos = this.lineBuf.length;
   }

   @Override
   int readByte() {
      // A new row is decoded only when the current one is used up; readRow() sets linePos back to
      // 0.
      if (this.linePos >= this.lineBuf.length && !readRow()) {
         return -1;
      }
      return this.lineBuf[this.linePos++] & 0xFF;
   }

   @Override
   int peek() {
      if (this.linePos >= this.lineBuf.length && !readRow()) {
         return -1;
      }
      return this.lineBuf[this.linePos] & 0xFF;
   }

   /**
    * The next n bits (n up to 16) without taking them; past the end of the source they are 0.
    */
   private int peekBits(int n) {
      // Loads whole bytes until n bits are buffered. With n at most 16 and fewer than n bits left,
      // one more byte gives at most 23 bits, which the 24-bit mask keeps.
      while (this.inputBits < n && !this.sourceDone) {
         int c = this.source.readByte();
         if (c == -1) {
            this.sourceDone = true;
            break;
         }
         this.inputBuf = (this.inputBuf << 8 | c) & 0xFFFFFF;
         this.inputBits += 8;
      }
      if (this.inputBits >= n) {
         return this.inputBuf >> (this.inputBits - n) & (1 << n) - 1;
      }
      // At the end of the source the bits left are shifted up and 0s fill in: 3 bits 101 read as 7
      // give 1010000.
      return this.inputBuf << (n - this.inputBits) & (1 << n) - 1;
   }

   private void skipBits(int n) {
      // Skipping more than is buffered leaves no bits rather than a negative count.
      this.inputBits = n < this.inputBits ? this.inputBits - n : 0;
   }

   private boolean atEnd() {
      return this.sourceDone && this.inputBits == 0;
   }

   /**
    * Looks the next bits up in the table for them; the value, or -1 when they start no code.
    */
   private int readCode(short[] entry) {
      // Nothing is taken once the source and the buffer are both empty, even where the zero
      // padding would match an entry.
      if (entry[0] <= 0 || atEnd()) {
         return -1;
      }
      skipBits(entry[0]);
      return entry[1];
   }

   private int readTwoDimCode() {
      return readCode(twoDimTable[peekBits(7)]);
   }

   /**
    * One run of the given colour: make-up codes, then a terminating code. -1 on a bad code.
    */
   private int readRun(boolean white) {
      int total = 0;
      while (true) {
         int code;
         if (white) {
            int w = peekBits(12);
            // Seven leading 0 bits (w >> 5 == 0) select the 12-bit table, indexed by the last 5
            // bits; otherwise the top 9 bits index wideTable9.
            code = readCode(w >> 5 == 0 ? wideTable12[w & 31] : wideTable9[w >> 3]);
         } else {
            int w = peekBits(13);
            // Six leading 0 bits of 13 go to largeTable13. Four leading 0 bits go to largeTable12,
            // using the low 8 of the top 12 bits minus 64. Anything else is looked up by its top 6
            // bits.
            if (w >> 7 == 0) {
               code = readCode(largeTable13[w & 127]);
            } else if (w >> 9 == 0) {
               code = readCode(largeTable12[(w >> 1 & 255) - 64]);
            } else {
               code = readCode(largeTable6[w >> 7]);
            }
         }
         if (code < 0) {
            return -1;
         }
         total += code;
         // Make-up codes are 64 or more and add to the run; the first terminating code, below 64,
         // ends it. White 64 followed by white 5 gives 69.
         if (code < 64) {
            return total;
         }
      }
   }

   /**
    * Skips fill bits and EOL codes (eleven 0 bits and a 1); returns how many EOLs there were.
    */
   private int skipEols() {
      int n = 0;
      while (true) {
         int w = peekBits(12);
         // w == 1 is eleven 0 bits and a 1, which is one EOL.
         if (w == 1) {
            skipBits(12);
            ++n;
         } else if (w == 0 && !atEnd()) {
            skipBits(1);
         } else {
            return n;
         }
      }
   }

   /**
    * Adds a changing element to the coding line; one at the place of the last cancels it.
    */
   private void addChange(int x) {
      // Changes past the right edge are cut back to columns.
      if (x > this.columns) {
         x = this.columns;
      }
      // A zero-length run leaves no mark: changes [3, 7] followed by 7 become [3].
      if (this.codingCount > 0 && x <= this.codingLine[this.codingCount - 1]) {
         --this.codingCount;
      } else {
         this.codingLine[this.codingCount++] = x;
      }
   }

   /**
    * Decodes the next row into lineBuf; false at the end of the data.
    */
   private boolean readRow() {
      if (this.eof || (this.rows > 0 && this.row >= this.rows)) {
         return false;
      }
      if (this.byteAlign) {
         // Bytes enter the buffer whole, so the low 3 bits of inputBits are what is left of the
         // current byte; dropping them starts the row on a byte boundary.
         skipBits(this.inputBits & 7);
      }
      int eols = skipEols();
      boolean oneDim = this.k == 0;
      if (this.k > 0) {
         // For k > 0 a tag bit of 1 marks a one-dimensional row and 0 a two-dimensional one.
         oneDim = peekBits(1) == 1;
         skipBits(1);
         if (this.endOfBlock && peekBits(12) == 1) {
            // a second EOL after the tag: end of the page
            this.eof = true;
            return false;
         }
      }
      // In pure 2D data rows carry no EOL, so with endOfBlock any EOL ends the data; otherwise one
      // EOL may come before a row and a second one ends the data.
      if (atEnd() || (this.endOfBlock && (this.k < 0 ? eols > 0 : eols > 1))) {
         this.eof = true;
         return false;
      }
      this.codingCount = 0;
      boolean white = true;
      if (oneDim) {
         // Runs alternate colours starting with white, and the end of each run is a change. With 8
         // columns, white 3 then black 5 gives changes [3, 8]; a first white run of 0 adds change
         // 0, so the row starts black.
         int a0 = 0;
         while (a0 < this.columns) {
            int run = readRun(white);
            if (run < 0) {
               ErrorLog.log(readRaw(), "Bad code in CCITTFax stream");
               this.eof = true;
               // The part of the row decoded so far is still put out below; eof stops the next
               // call.
               break;
            }
            a0 += run;
            addChange(a0);
            white = !white;
         }
      } else {
         // a0 starts at -1 so that the first b1 scan can find a change at column 0.
         int a0 = -1;
         while (a0 < this.columns) {
            // b1: the first change on the reference line right of a0 to the colour a0 is not
            int b = white ? 0 : 1;
            while (this.refLine[b] <= a0 && this.refLine[b] < this.columns) {
               b += 2;
            }
            int b1 = this.refLine[b];
            int mode = readTwoDimCode();
            if (mode == PASS) {
               // PASS moves a0 to b2, the change after b1, without adding a change or switching
               // colour.
               a0 = this.refLine[b + 1];
            } else if (mode == HORIZ) {
               // Horizontal mode codes two runs starting at a0, the first in the current colour;
               // the colour is the same again after both.
               int start = a0 < 0 ? 0 : a0;
               int run1 = readRun(white);
               int run2 = run1 < 0 ? -1 : readRun(!white);
               if (run2 < 0) {
                  ErrorLog.log(readRaw(), "Bad code in CCITTFax stream");
                  this.eof = true;
                  break;
               }
               addChange(start + run1);
               addChange(start + run1 + run2);
               a0 = start + run1 + run2;
            } else if (mode >= V0 && mode <= VL3) {
               // V0 gives b1, VR1..VR3 add mode - V0 = 1..3, and VL1..VL3 add VR3 - mode = -1..-3.
               // With b1 = 10, VL2 gives a1 = 8.
               int a1 = b1 + (mode <= VR3 ? mode - V0 : VR3 - mode);
               // A shift to the left past the edge is clamped to column 0.
               if (a1 < 0) {
                  a1 = 0;
               }
               addChange(a1);
               a0 = a1;
               white = !white;
            } else {
               ErrorLog.log(readRaw(), "Bad 2D code in CCITTFax stream");
               this.eof = true;
               break;
            }
         }
      }
      // the row as a reference for the next one, ending in three marks at the right edge
      for (int i = 0; i < this.codingCount; ++i) {
         this.refLine[i] = this.codingLine[i];
      }
      // The b1 scan steps by two and PASS reads b + 1, so three marks make both land on columns
      // whatever the parity.
      this.refLine[this.codingCount] = this.refLine[this.codingCount + 1] = this.refLine[this.codingCount + 2] = this.columns;
      // white first, then black and white by turns
      byte whiteByte = (byte)(this.blackIs1 ? 0 : 0xFF);
      // With blackIs1 false, white is 1 bits, so the row starts as all 0xFF and black spans are
      // flipped to 0.
      Arrays.fill(this.lineBuf, whiteByte);
      // Even entries start black spans and odd entries end them; an odd count lets the last span
      // run to the right edge. With changes [3, 8] and 8 columns, bits 3..7 flip and the byte
      // becomes 0xE0.
      for (int i = 0; i < this.codingCount; i += 2) {
         int end = i + 1 < this.codingCount ? this.codingLine[i + 1] : this.columns;
         for (int x = this.codingLine[i]; x < end; ++x) {
            // 0x80 >> (x & 7) puts column 0 in the top bit of its byte.
            this.lineBuf[x >> 3] ^= (byte)(0x80 >> (x & 7));
         }
      }
      this.linePos = 0;
      ++this.row;
      return true;
   }
}
