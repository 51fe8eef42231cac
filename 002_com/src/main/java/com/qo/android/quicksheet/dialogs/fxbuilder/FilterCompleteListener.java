/*
 * Runs when the adapter's text filter finishes: it refreshes the list; for a non-empty function
 * list it selects and describes the first match and enables OK; otherwise it shows the category
 * hint and disables OK.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.widget.Filter.FilterListener;

final class FilterCompleteListener implements FilterListener {
    private FxBuilderDialog owner;

    FilterCompleteListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    public void onFilterComplete(int count) {
        owner.adapter.notifyDataSetChanged();

        if (count > 0 && owner.mode == FxBuilderDialog.FUNCTIONS_LIST) {
            owner.adapter.setSelectedPosition(0);
            owner.showItem(0);
            owner.okButton.setEnabled(true);
        } else {
            owner.showCategoryHint();
            owner.okButton.setEnabled(false);
        }
    }
}
