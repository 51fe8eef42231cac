package com.qo.android.quickcommon;

import java.io.OutputStream;

/**
 * Interface to write in the outputStream.
 */
public interface StreamWriter {

    void write(OutputStream outputStream);
}
