/*
 * Reads a byte range of a RandomAccessFile through a 1024-byte buffer, starting at start and, when
 * limited, stopping after length bytes. filePos is the file offset of buffer[0] and bufPos the
 * index of the next byte, so their sum is the absolute position that readRaw returns. Every file
 * access seeks to filePos while holding a lock on the file object, so substreams from
 * makeSubStream can share one file.
 */
package com.qo.android.pdflib.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessStream extends DictStream
{
    private RandomAccessFile file;
    private int start;
    private boolean limited;
    private int length;
    private byte[] buffer;
    private int bufLen;
    private int bufPos;
    /**
     * Advanced by the old bufLen on each refill, so it always marks the buffer's first byte.
     */
    private int filePos;
    
    RandomAccessStream(final RandomAccessFile file, final int start, final boolean limited, final int length, final PDFDict pdfDict) {
        super(pdfDict);
        this.buffer = new byte[1024];
        this.file = file;
        this.start = start;
        this.limited = limited;
        this.length = length;
        this.bufLen = 0;
        this.bufPos = 0;
        this.filePos = this.start;
    }
    
    /**
     * Returns false at the end of the range or of the file. Each read is clamped to the range:
     * with start 100 and length 1500, the second fill begins at 1124 and reads 476 bytes, not
     * 1024.
     */
    private boolean fillBuffer() {
        this.filePos += this.bufLen;
        final int n = 0;
        this.bufPos = n;
        this.bufLen = n;
        if (this.limited && this.filePos >= this.start + this.length) {
            return false;
        }
        int n2;
        if (this.limited && 1024 + this.filePos >= this.start + this.length) {
            n2 = this.start + this.length - this.filePos;
        }
        else {
            n2 = 1024;
        }
        final int fromFile = this.readFromFile(this.buffer, 0, n2);
        if (fromFile == -1) {
            return false;
        }
        this.bufLen += fromFile;
        return this.bufPos < this.bufLen;
    }
    
    private int readFromFile(final byte[] b, final int off, final int len) {
        synchronized (this.file) {
            try {
                this.file.seek(this.filePos);
                // RandomAccessFile.read gives -1 at end of file, which fillBuffer takes as end of
                // data.
                return this.file.read(b, off, len);
            }
            catch (IOException ex) {
                // Checked I/O failures are rethrown as the unchecked PDFIOException.
                throw new PDFIOException(ex.getMessage());
            }
        }
    }
    
    @Override
    int readByte() {
        if (this.bufPos >= this.bufLen && !this.fillBuffer()) {
            return -1;
        }
        return 0xFF & this.buffer[this.bufPos++];
    }
    
    @Override
    public int read(final byte[] dest, int off, final int len) {
        boolean eof = false;
        int write = 0;
        while (write < len && !eof) {
            if (this.bufPos >= this.bufLen) {
                eof = !this.fillBuffer();
            }
            if (this.bufPos < this.bufLen) {
                final int min = Math.min(len - write, this.bufLen - this.bufPos);
                System.arraycopy(this.buffer, this.bufPos, dest, off, min);
                write += min;
                this.bufPos += min;
                off += min;
            }
        }
        // Returns -1 only when nothing was copied for a non-empty request; a short count means the
        // range or file ended.
        if (write > 0 || len == 0) {
            return write;
        }
        return -1;
    }
    
    /**
     * Reads one line and returns how many chars were stored; chars past array.length are dropped
     * but still consumed. LF, CR and CR LF each end a line and are not stored, e.g. "ab\r\ncd"
     * returns 2 and leaves the stream at 'c'. Returns -1 only when no byte is left at the start.
     */
    @Override
    int readLine(final char[] array) {
        if (this.bufPos >= this.bufLen && !this.fillBuffer()) {
            return -1;
        }
        int count = 0;
        final int length = array.length;
        while (true) {
            int ch;
            if (this.bufPos >= this.bufLen && !this.fillBuffer()) {
                ch = -1;
            }
            else {
                ch = 0xFF & this.buffer[this.bufPos++];
            }
            if (ch == -1 || ch == 10) {
                break;
            }
            if (ch != 13) {
                if (count < length) {
                    array[count] = (char)ch;
                }
                ++count;
                continue;
            }
            // swallow the LF of a CR LF pair
            int next = -1;
            if (this.bufPos < this.bufLen || this.fillBuffer()) {
                next = 0xFF & this.buffer[this.bufPos];
            }
            if (next == 10) {
                ++this.bufPos;
            }
            break;
        }
        return (count < length) ? count : length;
    }
    
    @Override
    FilteredStream makeSubStream(final int start, final boolean limited, final int length, final PDFDict pdfDict) {
        return new RandomAccessStream(this.file, start, limited, length, pdfDict);
    }
    
    @Override
    public void reset() {
        this.bufLen = 0;
        this.bufPos = 0;
        this.filePos = this.start;
    }
    
    @Override
    void moveStart(final int delta) {
        this.start += delta;
        if (!this.limited) {
            this.length -= this.start;
        }
        // The buffer is dropped so the next read starts at the new start.
        this.bufLen = 0;
        this.bufPos = 0;
        this.filePos = this.start;
    }
    
    @Override
    void setPosition(int pos, final int dir) {
        // a negative direction counts from the end of the stream
        if (dir < 0) {
            // E.g. start 0, length 5000 and pos 100 give 4900; a result below 0 becomes 0.
            pos = this.start + this.length - pos;
            if (pos < 0) {
                pos = 0;
            }
        }
        // A target inside the loaded buffer just moves bufPos; otherwise the buffer is emptied and
        // the next read fetches from pos.
        if (pos >= this.filePos && pos < this.filePos + this.bufLen) {
            this.bufPos = pos - this.filePos;
        }
        else {
            this.filePos = pos;
            this.bufPos = 0;
            this.bufLen = 0;
        }
    }
    
    @Override
    int readRaw() {
        return this.filePos + this.bufPos;
    }
    
    @Override
    public void close() {
    }
    
    /**
     * Reads the range into a new array, clamped to what the file holds past start. It reads from
     * filePos rather than start, so callers reset first, as FlateStream2.reset does.
     */
    byte[] getBytes() {
        int size = this.length;
        synchronized (this.file) {
            try {
                final long available = this.file.length() - this.start;
                if (available < size) {
                    size = (int)Math.max(0L, available);
                }
            }
            catch (IOException ex) {
                throw new PDFIOException(ex.getMessage());
            }
        }
        if (size < 0) {
            size = 0;
        }
        final byte[] array = new byte[size];
        this.readFromFile(array, 0, size);
        return array;
    }
    
    @Override
    int peek() {
        // May refill the buffer, but never advances bufPos.
        if (this.bufPos < this.bufLen || this.fillBuffer()) {
            return 0xFF & this.buffer[this.bufPos];
        }
        return -1;
    }
    
    @Override
    int getStart() {
        return this.start;
    }
    
    @Override
    int getLength() {
        return this.length;
    }
}
