package com.qo.android.quicksheet.dialogs;

import android.app.DatePickerDialog;

/**
 * Re-applies the date to a shown date picker dialog, passing through two intermediate dates.
 */
final class DatePickerYearFixer implements Runnable {
    private DatePickerDialog dialog;
    private int year;
    private int month;
    private int day;

    DatePickerYearFixer(DatePickerDialog dlg, int year, int month, int day) {
        dialog = dlg;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Notifies the dialog, moves the picker, then notifies again so the title and picker agree.
     */
    private void updateDate2(int year, int month, int day) {
        dialog.onDateChanged(dialog.getDatePicker(), year, month, day);
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.onDateChanged(dialog.getDatePicker(), year, month, day);
    }

    @Override
    public void run() {
        updateDate2(2000, 0, 1); // intermediate date
        updateDate2(2001, 0, 1); // another intermediate date
        updateDate2(year, month, day); // the user-selected date

    }
}
