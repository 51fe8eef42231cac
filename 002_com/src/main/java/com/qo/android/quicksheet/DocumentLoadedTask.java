/*
 * Calls onLoadComplete and logs a test point only if the document reports itself loaded when the
 * task runs; otherwise it does nothing.
 */
package com.qo.android.quicksheet;

import com.qo.logger.Log2;

final class DocumentLoadedTask implements Runnable
{
    private Quicksheet quicksheet;
    
    DocumentLoadedTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        if (quicksheet.isDocumentLoaded())
        {
            quicksheet.onLoadComplete();
            Log2.verbose("TESTPOINT: DOCUMENT_LOADED_FULLY");
        }

    }

}
