/*
 * Runs when the insert-column menu item is confirmed. It takes the sheet from the action's
 * workbook and the current selection range, then checks that sheet's tables if it is an XPOISheet.
 * It then either shows the column insert/delete error or asks the menu to insert columns on the
 * chosen side. Nothing happens if the sheet manager, workbook or sheet is null.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Quicksheet;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;

import unnamed.Action;

final class InsertColumnConfirmCallback implements Action {

    private InsertColumnUiAction action;
    private boolean insertLeft;

    InsertColumnConfirmCallback(InsertColumnUiAction action, boolean insertLeft) {
        this.action = action;
        this.insertLeft = insertLeft;
    }

    @Override
    public void perform() {
    	if(action.sheetEditor != null && action.sheetEditor.getWorkbook() != null && action.sheetEditor.getWorkbook().b() != null){
    		org.apache.poi.ssf.o sheet = action.sheetEditor.getWorkbook().b();
    		//                add column to active sheet
    		org.apache.poi.ss.util.b range = Quicksheet.getSelectionRange(action.sheetEditor,
    				action.sheetEditor.getSheetState());
    		// Sheets that are not an XPOISheet, or that have no tables, keep canInsert true.
    		boolean canInsert = true;
    		if (sheet instanceof XPOISheet) {
    			HashSet<String> tables = ((XPOISheet) sheet).getTableNames();
    			if (tables != null) {
    				Iterator<String> it = tables.iterator();
    				while (it.hasNext()
    						&& canInsert) {
    					String table = it.next();
    					XPOITableData data = ((XPOISheet) sheet)
    							.a(table);
    					if (data != null) {
    						String ref = data.a();
    						if (ref != null) {
    							String left = org.apache.poi.ssf.utils.a.a(ref);
    							String right = org.apache.poi.ssf.utils.a
    									.getLastCell(ref);
    							int leftCol = org.apache.poi.ssf.utils.a
    									.b(left);
    							int rightCol = org.apache.poi.ssf.utils.a
    									.b(right) - 1;
    							// Covers rows 0 to 65535 over the table's columns; rightCol is one
    							// less than the helper's result for the table's last cell.
    							org.apache.poi.ss.util.b r = new org.apache.poi.ss.util.b(0,
    									leftCol, 65535, rightCol, sheet.getWorkbook().a(sheet));
    							// The first table that passes this check decides the outcome and
    							// ends the loop. For example, leftCol 3 with range.b() returning 5
    							// gives canInsert false, and the error is shown.
    							if (r.b(range)) {
    								canInsert = leftCol > range.b();
    								break;
    							}
    						}
    					}
    				}
    			}
    		}
    		if (!canInsert) {
    			action.quicksheet.showColumnInsertDeleteError();

    		} else {
    			action.menu.insertColumnsWithinLimit(action.sheetEditor,
    					range, insertLeft);
    		}
    	}
    }
}
