/*
 * Decompresses a zlib-wrapped source stream with java.util.zip.Inflater. reset pulls the entire
 * compressed source into memory, closes the source and starts a fresh Inflater over it. reset must
 * therefore run before any read or peek, since the inflater exists only after it. peek inflates
 * one byte ahead and parks it in pending, which the next readByte hands back first. close ends the
 * Inflater to free its native memory.
 */
package com.qo.android.pdflib.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class FlateStream2 extends FilterStream
{
    private Inflater inflater;
    /**
     * Byte inflated by peek but not yet consumed, stored signed; only meaningful while hasPending
     * is true.
     */
    private int pending;
    private boolean hasPending;
    
    FlateStream2(final FilteredStream filteredStream) {
        super(filteredStream);
        this.hasPending = false;
    }
    
    @Override
    int readByte() {
        if (this.hasPending) {
            this.hasPending = false;
            return this.pending & 0xFF;
        }
        try {
            while (!this.inflater.finished()) {
                // Inflates one byte at a time; a 0 result that needs input or a dictionary ends the stream.
                final byte[] array = { 0 };
                if (this.inflater.inflate(array) == 1) {
                    return array[0] & 0xFF;
                }
                if (this.inflater.needsInput() || this.inflater.needsDictionary()) {
                    return -1;
                }
            }
            return -1;
        }
        catch (DataFormatException ex) {
            return -1;
        }
    }
    
    @Override
    public int read(final byte[] array, final int offset, final int length) throws IOException {
        int inflate = 0;
        // Stops when length bytes are produced or the inflater reports the end of the compressed
        // data; a length of 0 returns 0.
        while (inflate < length && !this.inflater.finished()) {
            try {
                // Each call appends after the output so far, so the count is a running total.
                final int count = this.inflater.inflate(array, offset + inflate, length - inflate);
                if (count == 0) {
                    // A zero result (needs input or a dictionary) returns the total so far and
                    // does not loop forever.
                    return inflate;
                }
                inflate += count;
            }
            catch (DataFormatException ex) {
                // Corrupt compressed data surfaces as IOException here, whereas readByte and peek
                // treat it as end of data.
                throw new IOException("Invalid flate stream.");
            }
        }
        return inflate;
    }
    
    @Override
    public void reset() {
        // A byte parked by peek belongs to the old inflater, so it is dropped.
        this.hasPending = false;
        FilteredStream filteredStream = this.source;
        byte[] array2;
        // RandomAccessStream and ByteStream hand over their bytes in one call; resetting first
        // puts them back at their start, which RandomAccessStream.getBytes relies on because it
        // reads from its current position.
        if (filteredStream instanceof RandomAccessStream) {
            final RandomAccessStream randomAccessStream = (RandomAccessStream)filteredStream;
            randomAccessStream.reset();
            array2 = randomAccessStream.getBytes();
            randomAccessStream.close();
        }
        else if (filteredStream instanceof ByteStream) {
            final ByteStream byteStream = (ByteStream)filteredStream;
            byteStream.reset();
            array2 = byteStream.getBytes();
            byteStream.close();
        }
        else {
            // Any other source is drained one byte at a time until -1.
            filteredStream.reset();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            while (true) {
                final int readByte = filteredStream.readByte();
                if (readByte == -1) {
                    break;
                }
                byteArrayOutputStream.write((byte)readByte);
            }
            filteredStream.close();
            array2 = byteArrayOutputStream.toByteArray();
        }
        (this.inflater = new Inflater()).setInput(array2);
    }
    
    @Override
    int peek() {
        if (this.hasPending) {
            return this.pending & 0xFF;
        }
        try {
            while (!this.inflater.finished()) {
                final byte[] array = { 0 };
                if (this.inflater.inflate(array) == 1) {
                    // The signed byte is stored; the & 0xFF here and in readByte turns it back
                    // into 0..255.
                    this.pending = array[0];
                    this.hasPending = true;
                    return array[0] & 0xFF;
                }
                if (this.inflater.needsInput() || this.inflater.needsDictionary()) {
                    return -1;
                }
            }
            return -1;
        }
        catch (DataFormatException ex) {
            return -1;
        }
    }
    
    @Override
    public void close() {
        super.close();
        if (this.inflater != null) {
            this.inflater.end();
        }
        this.inflater = null;
    }
}
