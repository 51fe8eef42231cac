/*
 * Writes the document to a stream. With editing enabled the in-memory workbook is written out;
 * otherwise the opened document's bytes are copied through unchanged.
 */
package com.qo.android.quicksheet;

import com.qo.android.quickcommon.StreamWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.DeviceUtils;

final class SheetStreamWriter implements StreamWriter {
    private Quicksheet quicksheet;

    SheetStreamWriter(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        if (DeviceUtils.isEditingEnabled()) {
            quicksheet.workbookManager.getWorkbook().a(stream);

        } else {
            InputStream inputStream = quicksheet.document.openInputStream(quicksheet);
            quicksheet.copyStream(inputStream, stream);
        }
    }
}
