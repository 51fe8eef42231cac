/*
 * HUD listener that resets the host's status holder and then starts save or save-as.
 */
package com.qo.android.quickcommon;

public final class QuickActionsCallback implements HudListener {

    private OfficeEditorActivity host;

    public QuickActionsCallback(OfficeEditorActivity host) {
        this.host = host;
    }

    @Override
    public void onActivated() {
        host.getStatusHolder().reset();

        host.saveOrSaveAs();

    }
}
