/*
 * A ByteArrayOutputStream whose getBuffer returns the live internal array, in which only the first
 * size() bytes hold written data.
 */
package com.qo.android.filesystem;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream
{
    public ExposedByteArrayOutputStream()
    {
    }

    public ExposedByteArrayOutputStream(int size)
    {
        super(size);
    }

    public byte[] getBuffer()
    {
        return this.buf;
    }
}
