/*
 * Dialog callback that calls finish on the sheet when every sheet menu item is enabled, and
 * otherwise switches to the next sheet.
 */
package com.qo.android.quicksheet;

import com.qo.android.dialogs.DialogCallback;
import com.qo.android.quicksheet.dialogs.menu.MenuItem2;

final class MenuCompletionListener implements DialogCallback {

    private Quicksheet sheet;

    MenuCompletionListener(Quicksheet sheet){
	this.sheet = sheet;
    }

    @Override
    public void onAction() {
	boolean allReadOnly = true;
	// The flag turns false at the first disabled item; an empty array leaves it true.
	for (MenuItem2 item : sheet.sheetMenuItems) {
	    if(!item.isEnabled()){
		allReadOnly = false;
		break;
	    }
	}
	if(allReadOnly){
	    sheet.finish();
	}else{
	    // Next index wraps around: with 3 items and index 2 selected, sheet 0 is chosen.
	    Quicksheet.switchSheet(sheet, sheet.getSelectedSheetIndex() == sheet.sheetMenuItems.length - 1 ? 0 : sheet.getSelectedSheetIndex() + 1);
	}
    }

}
