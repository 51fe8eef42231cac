/*
 * Callbacks for copy, cut and move; CopyPasteController calls each registered listener in the
 * order it was added.
 */
package com.qo.android.quicksheet.copypaste;

public interface CopyPasteListener {

    public void onCut(org.apache.poi.ss.util.b selection, int sheetIndex);

    public void onCopy(org.apache.poi.ss.util.b selection, int sheetIndex);

    public void onMove(org.apache.poi.ss.util.b current, org.apache.poi.ss.util.b prevSelection);

}
