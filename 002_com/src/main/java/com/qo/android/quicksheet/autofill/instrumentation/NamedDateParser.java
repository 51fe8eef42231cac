package com.qo.android.quicksheet.autofill.instrumentation;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class is used to process input string (e.g. cell content) to identify its month/weekday or short month/weekday names.
 */
public final class NamedDateParser {
    private final String[] months;
    private final String[] shortMonths;
    private final String[] dayNames;
    private final String[] shortDayNames;

    private final TreeSet<String> monthNameSet = new TreeSet<String>();
    private final TreeSet<String> shortMonthNameSet = new TreeSet<String>();
    private final TreeSet<String> dayNameSet = new TreeSet<String>();
    private final TreeSet<String> shortDayNameSet = new TreeSet<String>();

    // ----------------------------------------------------------------------------------------------------    
    public NamedDateParser() {
        final DateFormatSymbols symbols = new DateFormatSymbols();

        // Lowercasing here and in parseCell keeps lookups case-insensitive; empty entries are
        // dropped first, so addNames never sees one.
        months = lowerCaseNonEmpty(symbols.getMonths());
        shortMonths = lowerCaseNonEmpty(symbols.getShortMonths());
        // getWeekdays has an empty entry at index 0 that gets dropped, so day indexes here start
        // at 0 for the first weekday, not at the Calendar constant.
        dayNames = lowerCaseNonEmpty(symbols.getWeekdays());
        shortDayNames = lowerCaseNonEmpty(symbols.getShortWeekdays());

        // Each set only backs fast contains checks; positions still come from the arrays, which
        // keep symbol order.
        addNames(months, monthNameSet);
        addNames(shortMonths, shortMonthNameSet);
        addNames(dayNames, dayNameSet);
        addNames(shortDayNames, shortDayNameSet);
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * This helper method is responsible for finding the index of a string inside arrayOfStrings array.
     * Throws RuntimeException if the string is not found.
     * @return index inside arrayOfStrings
     */
    private int indexOf(final String[] arrayOfStrings, final String stringToFind) {
        // Linear search by equals; callers only reach it after the matching set has confirmed the
        // string, so the throw is not hit from parseCell.
        for (int i = 0; i < arrayOfStrings.length; i++) {
            if (arrayOfStrings[i].equals(stringToFind)) {
                return i;
            }
        }
        throw new RuntimeException("Sorry, string " + stringToFind + " is not applicable for a given array");
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Adds the content of the given array to the specified TreeSet.
     */
    private void addNames(final String[] arrayWithStrings, final TreeSet<String> targetTreeSet) {
        for (final String item : arrayWithStrings) {
            // Don't allow empty entries to follow into target TreeSet
            if (item.length() == 0) {
                throw new RuntimeException("Empty strings are not allowed. Review all of your arrays before any use, please.");
            } else {
                targetTreeSet.add(item);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Provides a new String array that contains all strings from a given array but in lower case. Empty values (if any) are skipped.
     */
    private String[] lowerCaseNonEmpty(final String[] arrayWithStrings) {
        final ArrayList<String> localArrayList = new ArrayList<String>(arrayWithStrings.length);

        for (int i = 0; i < arrayWithStrings.length; ++i) {
            // Skip empty values
            if (arrayWithStrings[i].length() != 0) {
                // toLowerCase uses the default locale, the same one parseCell uses, so stored
                // names and input lowercase alike.
                localArrayList.add(arrayWithStrings[i].toLowerCase());
            }
        }

        // The result may be shorter than the input, so indexes shift past any dropped empty entry.
        return localArrayList.toArray(new String[0]);
    }

    // ----------------------------------------------------------------------------------------------------    
    /**
     * Provides a subtype of matched named date or weekday: MONTH_NAME/SHORT_MONTH_NAME/DAY_NAME/SHORT_DAY_NAME.
     */
    public CellValue parseCell(final String inputString) {
        CellType type = CellType.NULL;
        long value = 0;
        int typeCount = 0;
        // Throws NullPointerException on null input.
        String s = inputString.toLowerCase(); // Example: January, january, JANUARY, janUARY - all will be treated as "january"

        // Checks run in fixed priority: full month, short month, full day, short day. The first
        // hit sets type and value; later hits only raise typeCount.
        if (monthNameSet.contains(s)) {
            ++typeCount;
            if (type == CellType.NULL) {
                type = CellType.MONTH_NAME;
                value = indexOf(months, s);
            }
        }

        if (shortMonthNameSet.contains(s)) {
            ++typeCount;
            if (type == CellType.NULL) {
                type = CellType.SHORT_MONTH_NAME;
                value = indexOf(shortMonths, s);
            }
        }

        if (dayNameSet.contains(s)) {
            ++typeCount;
            if (type == CellType.NULL) {
                type = CellType.DAY_NAME;
                value = indexOf(dayNames, s);
            }
        }

        if (shortDayNameSet.contains(s)) {
            ++typeCount;
            if (type == CellType.NULL) {
                type = CellType.SHORT_DAY_NAME;
                value = indexOf(shortDayNames, s);
            }
        }

        if (type != CellType.NULL) {
            // Ambiguous when the string is in more than one set, for example "may" as both month
            // and short month; the full month reading wins.
            return new CellValue(type, value, typeCount > 1);
        }

        // Null, not a NULL-typed value, means no name matched.
        return null;
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Identifies types of month/weekday name matches to the given string. For example for "May" input string it returns MONTH_NAME and
     * SHORT_MONTH_NAME.
     */
    public ArrayList<CellType> matchingTypes(final String inputString) {
        final ArrayList<CellType> types = new ArrayList<CellType>();

        // Example: January, january, JANUARY, janUARY - all will be treated as "january"
        final String s = inputString.toLowerCase();

        // Unlike parseCell this reports every matching kind, in the same priority order; an empty
        // list means no match.
        if (monthNameSet.contains(s)) {
            types.add(CellType.MONTH_NAME);
        }

        if (shortMonthNameSet.contains(s)) {
            types.add(CellType.SHORT_MONTH_NAME);
        }

        if (dayNameSet.contains(s)) {
            types.add(CellType.DAY_NAME);
        }

        if (shortDayNameSet.contains(s)) {
            types.add(CellType.SHORT_DAY_NAME);
        }

        return types;
    }

    // ----------------------------------------------------------------------------------------------------    
    /**
     * Returns array of names for the specified type: MONTH_NAME/SHORT_MONTH_NAME/DAY_NAME/SHORT_DAY_NAME.
     */
    public String[] namesFor(final CellType type) {
        switch (type) {
            case MONTH_NAME:
                // Returns the internal array itself, so callers must not modify it.
                return months;

            case SHORT_MONTH_NAME:
                return shortMonths;

            case DAY_NAME:
                return dayNames;

            case SHORT_DAY_NAME:
                return shortDayNames;

            default:
                throw new RuntimeException("CellType = " + type + " can not be processed");
        }
    }

}
