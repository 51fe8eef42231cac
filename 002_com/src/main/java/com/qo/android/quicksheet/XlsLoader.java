/*
 * Loads an XLS workbook. StreamUtils prepares the stream, which goes with the options and a memory
 * check to the workbook constructor, and the workbook then gets the temp directory.
 */
package com.qo.android.quicksheet;

import java.io.InputStream;

import com.qo.android.filesystem.StreamUtils;
import com.qo.android.filesystem.TempFileManager;

/**
 * Class for loading xls file.
 */
public final class XlsLoader implements WorkbookLoader
{
    /**
     * Each XlsLoader has its own HssfMemoryCheck, unlike the static check that XlsxLoader shares.
     */
    private final org.apache.poi.ssf.utils.c memoryCheck = new HssfMemoryCheck();

    @Override
    public org.apache.poi.ssf.p load(InputStream stream, org.apache.poi.common.b options)
    {
        org.apache.poi.hssf.usermodel.N workbook = new org.apache.poi.hssf.usermodel.N(StreamUtils.prepare(stream), options, memoryCheck);
        workbook.setTempDir(TempFileManager.getTempDir());
        return workbook;
    }
}
