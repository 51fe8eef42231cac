/*
 * Click handler that passes any click to the host dialog's applySelection, whatever view was
 * clicked.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

final class PanelClickListener implements View.OnClickListener
{
    private FxBuilderDialog host;

    PanelClickListener(FxBuilderDialog host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        host.applySelection();
    }
}
