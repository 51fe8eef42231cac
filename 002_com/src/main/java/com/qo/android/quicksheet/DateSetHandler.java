/*
 * Turns a date picked in a DatePickerDialog into month/day/year text, records it as an edit of the
 * selected cell and shows it in the formula bar; exceptions are logged.
 */
package com.qo.android.quicksheet;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.qo.logger.Log2;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener
{
    private QuicksheetGridController controller;
    
    DateSetHandler (QuicksheetGridController controller)
    {
        this.controller = controller;
    }
    
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // DatePicker months count from 0, hence the +1; monthOfYear 0 with dayOfMonth 5 gives
        // "1/5/" followed by the year.
        String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
        try {
            controller.scrollManager.recordCellEdit(controller.documentController.getSelectedRow(), controller.documentController.getSelectedColumn(), date);
            controller.quicksheet.getFormulaBar().setDisplayText((CharSequence) date);
        } catch (Exception e) {
            Log2.errorMessage(e.toString());
        }
    }
}
