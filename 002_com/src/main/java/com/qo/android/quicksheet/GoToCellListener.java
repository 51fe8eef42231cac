/*
 * Action that calls the quicksheet's options-item handler with the go-to-cell id, just as choosing
 * that menu item would.
 */
package com.qo.android.quicksheet;

import com.qo.android.R;

import unnamed.Action;

final class GoToCellListener implements Action
{
    private Quicksheet quicksheet;
    
    GoToCellListener (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }

    @Override
    public void perform()
    {
        quicksheet.handleOptionsItem(R.id.menu_quicksheet_go_to_cell);
    }
}
