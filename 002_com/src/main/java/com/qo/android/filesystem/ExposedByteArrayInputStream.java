/*
 * A ByteArrayInputStream whose getBuffer returns the internal buf array itself rather than a copy.
 */
package com.qo.android.filesystem;

import java.io.ByteArrayInputStream;

public final class ExposedByteArrayInputStream extends ByteArrayInputStream
{
    public ExposedByteArrayInputStream(byte[] buf)
    {
        super(buf);
    }

    public byte[] getBuffer()
    {
        return this.buf;
    }
}
