package com.qo.android.multiext;

/**
 * Object that can be written to text by a PersistableSerializer and read back by a
 * PersistableParser. It needs a public no-argument constructor, through which the parser makes it.
 */
public interface Persistable {

    /** Reads the fields back by the keys writeTo gave them. */
    void readFrom(PersistableReader input);

    /** Writes each field under its own key. */
    void writeTo(PersistableWriter output);
}
