/*
 * Keeps the predictor parameters so that reset() can build a new PredictorStream over the
 * restarted inflater; every read path ends in the FlateStream2 held as source.
 */
package com.qo.android.pdflib.pdf;

import java.io.IOException;

/**
 * Flate with a PNG or TIFF predictor. Inflating is done by a FlateStream2; readByte() and peek()
 * give predicted-back bytes through params, which pulls the inflated bytes with getRawChar2().
 * read(byte[], ...) gives the inflated bytes as they are, predictor tags included, for callers
 * that undo the predictor themselves. params is null when its parameters are unusable; the bytes
 * are then passed on unchanged.
 */
final class FlateStream extends FilterStream {
   PredictorStream params;
   private int predictor;
   private int columns;
   private int colors;
   private int bpc;

   FlateStream(FilteredStream source, int predictor, int columns, int colors, int bpc) {
      super(new FlateStream2(source));
      this.predictor = predictor;
      this.columns = columns;
      this.colors = colors;
      this.bpc = bpc;
      // newParams() needs all four fields set, so it runs last.
      newParams();
   }

   private void newParams() {
      this.params = new PredictorStream(this, this.predictor, this.columns, this.colors, this.bpc);
      // When the parameters are unusable, reads fall back to the plain inflated bytes instead of
      // failing.
      if (!this.params.isReady()) {
         this.params = null;
      }
   }

   @Override
   int readByte() {
      return this.params != null ? this.params.read() : this.source.readByte();
   }

   @Override
   int peek() {
      return this.params != null ? this.params.peek() : this.source.peek();
   }

   @Override
   int getRawChar2() {
      // Bypasses params, so a PredictorStream that calls this gets inflated bytes rather than its
      // own output.
      return this.source.readByte();
   }

   @Override
   public int read(byte[] buf, int off, int len) throws IOException {
      return this.source.read(buf, off, len);
   }

   /**
    * Restarts inflating, and the predictor with an empty previous row.
    */
   @Override
   public void reset() {
      this.source.reset();
      newParams();
   }
}
