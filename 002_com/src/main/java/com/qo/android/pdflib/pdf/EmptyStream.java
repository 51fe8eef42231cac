/*
 * Stands for a stream with no data: reads and peeks report -1, and reset does nothing.
 */
package com.qo.android.pdflib.pdf;

final class EmptyStream extends FilterStream
{
    EmptyStream(final FilteredStream filteredStream) {
        super(filteredStream);
    }
    
    @Override
    int readByte() {
        return -1;
    }
    
    @Override
    public void reset() {
    }
    
    @Override
    int peek() {
        return -1;
    }
}
