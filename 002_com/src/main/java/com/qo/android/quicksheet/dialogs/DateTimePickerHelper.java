package com.qo.android.quicksheet.dialogs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date/Time picker dialogs management.
 */
public final class DateTimePickerHelper {

    private final View anchorView;

    private DatePickerDialog.OnDateSetListener dateListener = null;
    private TimePickerDialog.OnTimeSetListener timeListener = null;

    public DateTimePickerHelper(final View anchor) {
        anchorView = anchor;
    }

    /**
     * Converts the date to a calendar; the current date is used when none is given.
     *
     * @param date Optional date to be shown in pickers.
     */
    public static Calendar toCalendar(Date date) {
        if (date == null) {
            date = new Date();
        }
        // The calendar is taken from the formatter, so it uses the formatter's default time zone
        // and locale.
        @SuppressWarnings("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        //enforce initialization, see DateFormat.format doc
        format.format(date);
        Calendar c = format.getCalendar();
        c.setTime(date);
        return c;
    }

    /**
     * Specifies the listeners to be notified on date setup.
     *
     * @param dateListener listener for the date picker
     */
    public void setDateListener(DatePickerDialog.OnDateSetListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Specifies the listeners to be notified on time setup.
     *
     * @param timeListener listener for the time picker
     */
    public void setTimeListener(TimePickerDialog.OnTimeSetListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * Shows the date picker dialog.
     *
     * @param context
     * @param date    Optional date to be shown in the picker.
     */
    @SuppressWarnings("deprecation")
    public void showDatePicker(final Context context, final Date date) {
        // A null date shows today's date.
        final Calendar c = toCalendar(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        //years up to 1901 are replaced by 1/1/1902
        if (year <= 1901) {
            year = 1902;
            month = 0;
            day = 1;
        }

        final DatePickerDialog dlg = new DatePickerDialog(context, dateListener, year, month, day);
        dlg.show();

        //re-applies the date once the dialog is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            anchorView.post(new DatePickerYearFixer(dlg, year, month, day));
        }
    }

    /**
     * Shows the time picker dialog.
     *
     * @param context Context of the calling application.
     * @param time    Optional for the picker.
     */
    public void showTimePicker(final Context context, final Date time) {
        // The 24-hour clock is used; a null time shows the current time.
        final Calendar c = toCalendar(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        new TimePickerDialog(context, timeListener, hour, min, true).show();
    }
}
