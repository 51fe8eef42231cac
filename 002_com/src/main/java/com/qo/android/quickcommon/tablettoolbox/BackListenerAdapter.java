/*
 * Turns a picker dismissal into navigation: each onDismiss call makes the held format toolbox show
 * its tabs again through backToTabs.
 */
package com.qo.android.quickcommon.tablettoolbox;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.DismissCallback;

final class BackListenerAdapter implements DismissCallback {
    private BaseFormatTabletToolbox toolbox;

    BackListenerAdapter(BaseFormatTabletToolbox toolbox) {
        this.toolbox = toolbox;
    }

    @Override
    public void onDismiss() {
        toolbox.backToTabs();
    }
}
