/*
 * Turns LZW codes from the source into bytes, one table string at a time. readCode pulls source
 * bytes into a bit buffer, processNextCode turns the next code into a string in seq and grows the
 * table, and getRawChar2 hands seq out byte by byte. The stream yields nothing until reset(),
 * which rewinds the source, clears the table and builds a fresh predictor, so reset must come
 * before the first read.
 */
package com.qo.android.pdflib.pdf;

/**
 * LZW decoding: 9- to 12-bit codes, most significant bit first; 256 clears the table and 257
 * ends the data. With early 1 the code width grows one code before the table needs it. A
 * predictor other than 1 is undone through a PredictorStream, which pulls the decoded bytes with
 * getRawChar2().
 */
final class LZWStream extends FilterStream {
   private PredictorStream pred;
   private int predictor;
   private int columns;
   private int colors;
   private int bpc;
   private int early;
   private boolean eof;
   private int inputBuf;
   private int inputBits;
   private int codeBits;
   private int nextCode;
   private int prevCode;
   private boolean first;
   private int[] prefix = new int[4096];
   private byte[] suffix = new byte[4096];
   private int[] lengths = new int[4096];
   private byte[] seq = new byte[4097];
   private int seqLength;
   private int seqPos;

   LZWStream(FilteredStream source, int predictor, int columns, int colors, int bpc, int early) {
      super(source);
      this.predictor = predictor;
      this.columns = columns;
      this.colors = colors;
      this.bpc = bpc;
      this.early = early;
      // The first 256 codes are the single bytes themselves; only entries from 258 up are written
      // while decoding.
      for (int i = 0; i < 256; ++i) {
         this.suffix[i] = (byte)i;
         this.lengths[i] = 1;
      }
      newPredictor();
      // Nothing is decoded before reset() clears eof.
      this.eof = true;
   }

   private void newPredictor() {
      this.pred = null;
      if (this.predictor != 1) {
         this.pred = new PredictorStream(this, this.predictor, this.columns, this.colors, this.bpc);
         // When the predictor cannot be set up, the decoded bytes are returned without it.
         if (!this.pred.isReady()) {
            this.pred = null;
         }
      }
   }

   private void clearTable() {
      this.nextCode = 258;
      this.codeBits = 9;
      // first makes the next code be taken as a literal, since there is no previous string to
      // extend.
      this.first = true;
   }

   /**
    * Returns the next code, or -1 at the end of the source.
    */
   private int readCode() {
      while (this.inputBits < this.codeBits) {
         int c = this.source.readByte();
         if (c == -1) {
            return -1;
         }
         this.inputBuf = this.inputBuf << 8 | c;
         this.inputBits += 8;
      }
      this.inputBits -= this.codeBits;
      // With 9-bit codes, two source bytes give 16 buffered bits; 9 are taken and the 7 left wait
      // in the low bits of inputBuf. Bits shifted out of the top are never needed, as the mask
      // keeps only the codeBits just below the remaining ones.
      return this.inputBuf >> this.inputBits & (1 << this.codeBits) - 1;
   }

   /**
    * Decodes the next code into seq; false at the end of the data or on a code that is not in
    * the table.
    */
   private boolean processNextCode() {
      if (this.eof) {
         return false;
      }
      int code;
      while (true) {
         code = readCode();
         if (code == -1 || code == 257) {
            this.eof = true;
            return false;
         }
         if (code != 256) {
            break;
         }
         // After a clear the next code is read at once, so several clears in a row are allowed.
         clearTable();
      }
      if (this.first) {
         if (code > 255) {
            ErrorLog.log(readRaw(), "Bad LZW stream - unexpected code");
            this.eof = true;
            return false;
         }
         this.seq[0] = (byte)code;
         this.seqLength = 1;
         this.first = false;
      } else {
         if (code < this.nextCode) {
            writeString(code);
         } else if (code == this.nextCode && this.nextCode < 4096) {
            // the code being defined: the previous string plus its own first byte
            writeString(this.prevCode);
            this.seq[this.seqLength++] = this.seq[0];
         } else {
            ErrorLog.log(readRaw(), "Bad LZW stream - unexpected code");
            this.eof = true;
            return false;
         }
         // Each new entry is the previous string plus the first byte of the current one; once 4096
         // entries exist the table stops growing and codes stay 12 bits.
         if (this.nextCode < 4096) {
            this.prefix[this.nextCode] = this.prevCode;
            this.suffix[this.nextCode] = this.seq[0];
            this.lengths[this.nextCode] = this.lengths[this.prevCode] + 1;
            ++this.nextCode;
         }
         int n = this.nextCode + this.early;
         // Example: when nextCode reaches 511, early 1 gives n = 512 and 10-bit codes at once,
         // while early 0 keeps 9 bits until nextCode is 512.
         this.codeBits = n < 512 ? 9 : (n < 1024 ? 10 : (n < 2048 ? 11 : 12));
      }
      this.prevCode = code;
      this.seqPos = 0;
      return true;
   }

   private void writeString(int code) {
      this.seqLength = this.lengths[code];
      // Walks the prefix chain from the last byte back to the first, filling seq from its end.
      for (int i = this.seqLength - 1; i >= 0; --i) {
         this.seq[i] = this.suffix[code];
         code = this.prefix[code];
      }
   }

   @Override
   int getRawChar2() {
      if (this.seqPos >= this.seqLength && !processNextCode()) {
         return -1;
      }
      return this.seq[this.seqPos++] & 0xFF;
   }

   @Override
   int readByte() {
      return this.pred != null ? this.pred.read() : getRawChar2();
   }

   @Override
   int peek() {
      if (this.pred != null) {
         return this.pred.peek();
      }
      if (this.seqPos >= this.seqLength && !processNextCode()) {
         return -1;
      }
      // Unlike getRawChar2, seqPos is not moved, so the next read returns the same byte.
      return this.seq[this.seqPos] & 0xFF;
   }

   @Override
   public void reset() {
      this.source.reset();
      this.eof = false;
      this.inputBuf = 0;
      this.inputBits = 0;
      this.seqLength = 0;
      this.seqPos = 0;
      clearTable();
      // A new PredictorStream is made so the predictor starts over with the data.
      newPredictor();
   }
}
