/*
 * Base for stages chained over another FilteredStream: closing, dictionary lookup, the underlying
 * source and raw reads all pass through to the wrapped stream, while repositioning is refused.
 */
package com.qo.android.pdflib.pdf;

abstract class FilterStream extends FilteredStream {
   protected FilteredStream source;

   FilterStream(FilteredStream source) {
      this.source = source;
   }

   @Override
   public void close() {
      this.source.close();
   }

   @Override
   public PDFDict getDict() {
      return this.source.getDict();
   }

   @Override
   DictStream getSource() {
      return this.source.getSource();
   }

   @Override
   int readRaw() {
      return this.source.readRaw();
   }

   @Override
   void setPosition(int pos, int dir) {
      // Repositioning is rejected here rather than passed on to the wrapped stream.
      throw new InternalException("called setPos() on FilterStream");
   }
}
