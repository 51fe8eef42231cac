/*
 * Tap handler for the picker list: it marks the tapped row as selected and lets showItem either
 * open a category or describe a function.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ItemClickListener implements OnItemClickListener {
    private FxBuilderDialog owner;

    ItemClickListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.adapter.setSelectedPosition(position);
        owner.showItem(position);
    }
}
