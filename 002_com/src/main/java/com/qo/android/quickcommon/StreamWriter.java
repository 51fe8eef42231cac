package com.qo.android.quickcommon;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface to write in the outputStream.
 */
public interface StreamWriter {

    void write(OutputStream outputStream) throws IOException;
}
