/*
 * Callback that receives a pane model right after it is resized.
 */
package com.qo.android.quicksheet.freezepane.ui;

import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;

public interface ModelCallback {
    void onModelReady(BaseFreezePane paneModel);
}
