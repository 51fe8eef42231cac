/*
 * Keeps JPEG 2000 data in the filter chain without decoding it: reads and peeks report the end of
 * data at once, and each reset only writes the log message.
 */
package com.qo.android.pdflib.pdf;

/**
 * JPEG 2000 (JPXDecode) is not decoded: the filter logs that once per reset and yields no data,
 * like an unknown filter.
 */
final class JPXStream extends FilterStream {

   JPXStream(FilteredStream source) {
      super(source);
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
      ErrorLog.log(readRaw(), "JPXDecode is not supported");
   }
}
