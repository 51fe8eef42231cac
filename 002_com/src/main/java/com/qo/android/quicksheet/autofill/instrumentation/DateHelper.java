package com.qo.android.quicksheet.autofill.instrumentation;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A helper class to handle Date objects. All provided methods are public static methods.
 */
public final class DateHelper {    
    // ----------------------------------------------------------------------------------------------------
    /**
     * Calculates a new date/time Long value incremented from the original timeValue. Works according to explicitly specified incrementType.
     * 
     * @param timeValue
     *            original time that should be incremented
     * @param incrementType
     *            instructs how the increment should be performed. IncrementType.MSECOND adds milliseconds. IncrementType.MONTH calculates a new date/time value,
     *            incremented by whole months from the original timeValue, keeping the time of day.
     * @return a new date value incremented/decremented from the original one. Throws RuntimeException if unknown incrementType was received.
     */
    public static long addIncrement(final long timeValue, final IncrementType[] incrementType, final long[] increment, final int count, final boolean endOfMonth) {
        long newTimeValue = 0;

        // Only the first entries of incrementType and increment are read.
        if (incrementType[0] != IncrementType.MSECOND) {
            if (incrementType[0] == IncrementType.MONTH) {
            	final Calendar cal = Calendar.getInstance();
                // Months to move, for example increment 2 with count 3 gives 6; negative values
                // move backward.
                final long incrementScaled = increment[0] * count;

                cal.setTimeInMillis(timeValue);

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                final int hour = cal.get(Calendar.HOUR_OF_DAY);
                final int minute = cal.get(Calendar.MINUTE);
                final int second= cal.get(Calendar.SECOND);

                // Calculates a total number of elapsed months from year 0
                long monthSum = month + (year * 12);

                long newMonthTotal = monthSum + incrementScaled;
                // The cast applies to newMonthTotal before dividing. With a negative total, %
                // yields a negative month, which Calendar then rolls into the prior year.
                int newYear = (int) newMonthTotal / 12;
                int newMonth = (int) newMonthTotal % 12;

                // Sanity check for the case like January 31 + 1 month => February has fewer days
                for (int i = 0; i < 4; ++i) {
                    final Calendar cal2 = Calendar.getInstance();

                    cal2.set(Calendar.YEAR, newYear);
                    cal2.set(Calendar.MONTH, newMonth);
                    // Day is reset to 1 before getActualMaximum so the maximum is read for the
                    // target month, not a rolled one.
                    cal2.set(Calendar.DAY_OF_MONTH, 1);

                    if (endOfMonth) {
                        // endOfMonth pins the result to the last day, for example Feb 29 in a leap
                        // year.
                        cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        cal2.set(Calendar.DAY_OF_MONTH, day);
                    }

                    // Fix the time
                    cal2.set(Calendar.HOUR_OF_DAY, hour);
                    cal2.set(Calendar.MINUTE, minute);
                    cal2.set(Calendar.SECOND, second);
                    cal2.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

                    // Got the date
                    newTimeValue = cal2.getTimeInMillis();

                    // Verify that really what we need
                    final Calendar cal3 = Calendar.getInstance();
                    cal3.setTimeInMillis(newTimeValue);
                    year = cal3.get(Calendar.YEAR);
                    month = cal3.get(Calendar.MONTH);
                    if (year == newYear && month == newMonth) {
                        break;
                    }
                    // Example: Jan 31 + 1 month gives Mar 2 or 3, so day drops to 30, 29, then 28
                    // until February holds.
                    day--; // Not enough days in that month, try the previous day
                }
            } else {
                throw new RuntimeException("Sorry, this is unknown increment type");
            }
        } else {
            // Just add milliseconds
            newTimeValue = timeValue + increment[0] * count;
        }

        return newTimeValue;
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Attempts to detect date or time values in the given string that is supposed to be a cell content. If none of the supported standard Java formats
     * parses the input, null is returned.
     */
    public static CellValue parseDateOrTime(final String inputString) {
        CellType type = CellType.NULL;
        CellSubType subType = CellSubType.NONE;
        Date date;
        Date time;
        long timeMillis = 0;

        // Try CellSubTypes in order of their int values to verify Date
        try {
            subType = CellSubType.FULL;
            // DateFormat.parse reads only a prefix, so trailing text after a valid date still
            // counts as a match.
            date = DateFormat.getDateInstance(DateFormat.FULL).parse(inputString);
            type = CellType.DATE;
            timeMillis = date.getTime();
            return new CellValue(type, subType, timeMillis);
        } catch (Throwable e1) { // Short circuit
            try {
                subType = CellSubType.LONG;
                date = DateFormat.getDateInstance(DateFormat.LONG).parse(inputString);
                type = CellType.DATE;
                timeMillis = date.getTime();
                return new CellValue(type, subType, timeMillis);
            } catch (final Throwable e2) { // Short circuit
                try {
                    subType = CellSubType.MEDIUM;
                    date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(inputString);
                    type = CellType.DATE;
                    timeMillis = date.getTime();
                    return new CellValue(type, subType, timeMillis);
                } catch (final Throwable e3) { // Short circuit
                    try {
                        subType = CellSubType.SHORT;
                        date = DateFormat.getDateInstance(DateFormat.SHORT).parse(inputString);
                        type = CellType.DATE;
                        timeMillis = date.getTime();
                        return new CellValue(type, subType, timeMillis);
                    } catch (final Throwable e4) { // Nothing was parsed OK, so query for Time
                        // Try CellSubTypes in order of their int values to verify Time
                        try {
                            subType = CellSubType.FULL;
                            time = DateFormat.getTimeInstance(DateFormat.FULL).parse(inputString);
                            type = CellType.TIME;
                            timeMillis = time.getTime();
                            return new CellValue(type, subType, timeMillis);
                        } catch (Throwable e5) { // Short circuit
                            try {
                                subType = CellSubType.LONG;
                                time = DateFormat.getTimeInstance(DateFormat.LONG).parse(inputString);
                                type = CellType.TIME;
                                timeMillis = time.getTime();
                                return new CellValue(type, subType, timeMillis);
                            } catch (final Throwable e6) { // Short circuit
                                try {
                                    subType = CellSubType.MEDIUM;
                                    time = DateFormat.getTimeInstance(DateFormat.MEDIUM).parse(inputString);
                                    type = CellType.TIME;
                                    timeMillis = time.getTime();
                                    return new CellValue(type, subType, timeMillis);
                                } catch (final Throwable e7) { // Short circuit
                                    try {
                                        subType = CellSubType.SHORT;
                                        time = DateFormat.getTimeInstance(DateFormat.SHORT).parse(inputString);
                                        type = CellType.TIME;
                                        timeMillis = time.getTime();
                                        return new CellValue(type, subType, timeMillis);
                                    } catch (final Throwable e8) {
                                        // Null means no date or time style in the default locale
                                        // parsed the input.
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
