/*
 * Serves the bytes of a dictionary stream either from a ContentTokenizer lookahead, when one is
 * given, or straight from an underlying FilteredStream. When limited, reads from the source stop
 * after a byte count that each read lowers. The stream cannot be repositioned: setPosition,
 * moveStart, makeSubStream and getStart throw InternalException. reset and close do nothing, so
 * the source keeps its own position and lifetime.
 */
package com.qo.android.pdflib.pdf;

import java.io.IOException;

final class EmbedStream extends DictStream
{
    private FilteredStream source;
    private ContentTokenizer lookahead;
    /**
     * When true, remaining caps how many bytes are taken from source; when false, remaining is
     * still decremented but never checked.
     */
    private boolean limited;
    private int remaining;
    
    EmbedStream(final FilteredStream source, final ContentTokenizer lookahead, final PDFDict pdfDict, final boolean limited, final int remaining) {
        super(pdfDict);
        this.source = source;
        this.lookahead = lookahead;
        this.limited = limited;
        this.remaining = remaining;
    }
    
    @Override
    int readByte() {
        // A non-null lookahead takes over completely; limited and remaining are then ignored.
        if (this.lookahead != null) {
            return this.lookahead.read();
        }
        if (this.limited && this.remaining == 0) {
            return -1;
        }
        --this.remaining;
        return this.source.readByte();
    }
    
    @Override
    public int read(final byte[] array, int offset, int length) throws IOException {
        int count = 0;
        if (this.lookahead != null) {
            // Copies byte by byte until length is met or the lookahead ends; returns -1 only if
            // the first byte is already end of data, otherwise the partial count.
            while (count < length) {
                final int read = this.lookahead.read();
                if (read != -1) {
                    array[offset++] = (byte)read;
                    ++count;
                }
                else {
                    if (count == 0) {
                        return -1;
                    }
                    break;
                }
            }
            return count;
        }
        // Clamps the request so the source is never read past the limit, e.g. remaining 10 and
        // length 64 reads at most 10 bytes.
        if (this.limited && this.remaining < length) {
            length = this.remaining;
        }
        count = this.source.read(array, offset, length);
        this.remaining -= count;
        return count;
    }
    
    @Override
    public void reset() {
    }
    
    @Override
    void setPosition(final int pos, final int dir) {
        throw new InternalException("called setPos() on EmbedStream");
    }
    
    @Override
    void moveStart(final int delta) {
        throw new InternalException("called moveStart() on EmbedStream");
    }
    
    @Override
    FilteredStream makeSubStream(final int start, final boolean limited, final int length, final PDFDict pdfDict) {
        throw new InternalException("called makeSubStream() on EmbedStream");
    }
    
    @Override
    int peek() {
        if (this.lookahead != null) {
            return this.lookahead.peek();
        }
        if (this.limited && this.remaining == 0) {
            return -1;
        }
        return this.source.peek();
    }
    
    @Override
    int readRaw() {
        // With a lookahead, the raw position is the tokenizer's position rather than a source
        // offset.
        if (this.lookahead != null) {
            return this.lookahead.getPosition();
        }
        return this.source.readRaw();
    }
    
    @Override
    public void close() {
    }
    
    @Override
    int getStart() {
        throw new InternalException("called getStart() on EmbedStream");
    }
}
