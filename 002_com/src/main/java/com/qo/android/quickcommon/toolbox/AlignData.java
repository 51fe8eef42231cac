/*
 * Value holder compared by alignment alone; the copy constructor gives the snapshot an edit is
 * checked against.
 */
package com.qo.android.quickcommon.toolbox;

/**
 * The alignment a tool box shows and edits; a copy tells whether an edit changed it.
 */
public class AlignData {

    public int alignment;

    public AlignData() {
    }

    public AlignData(AlignData other) {
        this.alignment = other.alignment;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlignData && ((AlignData) obj).alignment == alignment;
    }

    @Override
    public int hashCode() {
        // The alignment itself is the hash, so equal objects always hash alike.
        return alignment;
    }
}
