/*
 * Holds one parsed cell reading: its type, its subtype, a long value and whether the input matched
 * more than one type. Every field is final. NamedDateParser.parseCell builds one with the name
 * constructor, and DateHelper.parseDateOrTime builds one with the subtype constructor.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Encapsulates the cell value information: <ul> <li>type <li>subType <li>value <li>isAmbiguous - the input matched more than one type. </ul>
 */
public final class CellValue {
    private final CellType type;
    private final CellSubType subType;
    /**
     * The meaning depends on type: for name types it is the index in the name array, and for DATE
     * or TIME it is epoch milliseconds.
     */
    private final long value;
    private final boolean ambiguous;

    // ----------------------------------------------------------------------------------------------------
    public CellValue(final CellType type, final long value, final boolean isAmbiguous) {
        this.type = type;
        // Name matches carry no subtype, so it is fixed to NOT_APPLICABLE.
        this.subType = CellSubType.NOT_APPLICABLE;
        this.value = value;
        this.ambiguous = isAmbiguous;
    }

    // ----------------------------------------------------------------------------------------------------
    public CellValue(final CellType type, final CellSubType subType, final long value) {
        // Date and time parses are never marked ambiguous.
        this(type, subType, value, false);
    }

    // ----------------------------------------------------------------------------------------------------
    public CellValue(final CellType type, final CellSubType subType, final long value, final boolean isAmbiguous) {
        this.type = type;
        this.subType = subType;
        this.value = value;
        this.ambiguous = isAmbiguous;
    }

    // ----------------------------------------------------------------------------------------------------
    public long getValue() {
        return value;
    }

    // ----------------------------------------------------------------------------------------------------
    public CellSubType getSubType() {
        return subType;
    }

    // ----------------------------------------------------------------------------------------------------
    public CellType getType() {
        return type;
    }

    // ----------------------------------------------------------------------------------------------------
    public boolean isAmbiguous() {
        return ambiguous;
    }

}
