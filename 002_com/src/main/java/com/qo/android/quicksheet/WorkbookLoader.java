package com.qo.android.quicksheet;

import java.io.InputStream;

/**
 * Base interface for all classes for loading workbook files (xls, xlsx).
 */
public interface WorkbookLoader
{
    /**
     * Loads spread sheet document.
     * @param f stream to read the document from
     * @param options loading options
     * @return the loaded document
     */
    org.apache.poi.ssf.p load(InputStream f, org.apache.poi.common.b options);
}
