/*
 * Turns a time picked in a TimePickerDialog into text for the selected cell. It keeps the cell's
 * text up to its first space when that part has no colon, records the edit and shows it in the
 * formula bar.
 */
package com.qo.android.quicksheet;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.qo.logger.Log2;

final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener
{
    private QuicksheetGridController controller;
    
    TimeSetHandler (QuicksheetGridController controller)
    {
        this.controller = controller;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Without a document controller there is no selected cell to edit, so the picked time is
        // dropped.
        if (controller.documentController == null)
        {
            return;
        }

        String time = "";

        // Any failure reading the cell leaves time empty, so only the new hour:minute is written.
        try
        {
            SheetCell cell = controller.documentController.getCell(controller.documentController.getSelectedRow(), controller.documentController.getSelectedColumn());
            if (cell != null)
            {
                time = cell.getDisplayText();
            }
        }
        catch (Throwable e)
        {
        }

        StringBuilder newTime = new StringBuilder();

        // The prefix through the first space is kept only without a colon: "ab 10:30" keeps "ab ",
        // while "10:30 PM" gives "10:30 ", which holds a colon and is dropped.
        if (time.contains(" "))
        {
            time = time.substring(0, time.indexOf(' ') + 1);

            if (!time.contains(":"))
            {
                newTime.append(time);
            }
        }

        // Neither part is zero-padded: hour 9 and minute 5 give "9:5".
        newTime.append(hourOfDay).append(':').append(minute);

        try
        {
            controller.scrollManager.recordCellEdit(controller.documentController.getSelectedRow(), controller.documentController
                    .getSelectedColumn(), newTime.toString());
            controller.quicksheet.getFormulaBar().setDisplayText((CharSequence) newTime.toString());
        }
        catch (Exception e)
        {
            Log2.errorMessage(e.toString());
        }
    }
}
