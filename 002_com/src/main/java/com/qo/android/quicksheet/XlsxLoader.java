/*
 * Loads an XLSX workbook from the raw stream, a processor built from the temp directory and the
 * shared ObjectCache, and a memory check. The same cache is then passed to a().
 */
package com.qo.android.quicksheet;

import java.io.InputStream;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.filesystem.ObjectCache;

/**
 * Class for loading xlsx file.
 */
public final class XlsxLoader implements WorkbookLoader
{

    /**
     * Static, so every XlsxLoader shares one XlsxMemoryCheck.
     */
    private static org.apache.poi.ssf.utils.c memoryCheck = new XlsxMemoryCheck();

    @Override
    public org.apache.poi.ssf.p load(InputStream stream, org.apache.poi.common.b options)
    {
        org.apache.poi.xssf.usermodel.s workbook = new org.apache.poi.xssf.usermodel.s(stream,
                new org.apache.poi.commonxml.processors.a(TempFileManager.getTempDir(), ObjectCache.getInstance()), memoryCheck);
        workbook.a(ObjectCache.getInstance());
        return workbook;
    }
}
