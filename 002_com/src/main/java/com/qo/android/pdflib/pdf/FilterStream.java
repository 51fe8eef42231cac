package com.qo.android.pdflib.pdf;

/**
 * Decoding stream that wraps another FilteredStream and delegates close, dictionary, source and
 * raw reads to it.
 */
abstract class FilterStream extends FilteredStream {
   protected FilteredStream stream;

   FilterStream(FilteredStream stream) {
      this.stream = stream;
   }

   @Override
   public void close() {
      this.stream.close();
   }

   @Override
   public PDFDict getDict() {
      return this.stream.getDict();
   }

   @Override
   DictStream getSource() {
      return this.stream.getSource();
   }

   @Override
   int readRaw() {
      return this.stream.readRaw();
   }

   /**
    * Seeking is not supported through a filter, so any call is treated as an internal error.
    */
   @Override
   void setPosition(int pos, int dir) {
      throw new InternalException("called setPos() on FilterStream");
   }
}
