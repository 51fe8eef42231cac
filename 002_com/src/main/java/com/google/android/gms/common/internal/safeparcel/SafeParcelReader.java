/*
 * Decodes SafeParcel fields from a Parcel for the Creator classes: validateObjectHeader finds
 * where the object ends, then for each field header the creator picks a typed reader by id, or
 * skipUnknownField. Every reader first consumes the size through readSize, so each header must go
 * to exactly one reader, right after it was read. Fixed-size readers demand an exact size, while
 * object readers jump to the field's end whatever they consumed, which keeps the position on the
 * next header.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads what unnamed.ParcelWriter writes. Every field starts with an int header: the field id in
 * its low 16 bits and the data size in bytes in its high 16 bits, or 0xFFFF there when the size
 * follows as an int of its own. An object is such a field with the id 20293 whose data are the
 * object's fields. The creators read a header, switch on its id and hand it to one of these.
 */
public final class SafeParcelReader {

    private static final int OBJECT_HEADER = 20293;

    private SafeParcelReader() {
    }

    /**
     * Thrown when a parcel does not hold what the reader expects.
     */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    /**
     * Reads the object header and returns the position where the object's fields end.
     */
    public static int validateObjectHeader(Parcel parcel) {
        // The size is read before the id is checked because a long-form header is followed by its
        // size int, which must be consumed to reach the first field.
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        // end < start catches an int overflow: a start of 100 and a size of Integer.MAX_VALUE wrap
        // end to a negative number.
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /**
     * The size in bytes of the field's data, which come next in the parcel.
     */
    public static int readSize(Parcel parcel, int header) {
        // For example, header 0x00080003 has id 3 and size 8, while header 0xFFFF0003 has id 3 and
        // its size in the next int; the unsigned shift keeps a short-form size in 0 to 0xFFFE.
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return header >>> 16;
        }
        return parcel.readInt();
    }

    /**
     * Moves past a field whose id the creator does not know.
     */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new ParseException("Expected size " + expected + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", parcel);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Booleans, bytes and ints are all stored as one 4-byte int, so all three require a size of
     * exactly 4.
     */
    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static byte readByte(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        // Only the low 8 bits are kept: a stored 300 reads as 44.
        return (byte) parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static float readFloat(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readFloat();
    }

    public static double readDouble(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readDouble();
    }

    /**
     * Reads the field's data from its start and leaves the parcel at its end; null when the field
     * was written as null (size 0).
     */
    private interface FieldData<T> {
        T read(Parcel parcel);
    }

    private static <T> T readField(Parcel parcel, int header, FieldData<T> data) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // A zero size means the field was written as null; the position is already at the field's
        // end, so nothing needs skipping.
        if (size == 0) {
            return null;
        }
        T value = data.read(parcel);
        // Setting the position from start and size, not from what the reader consumed, skips any
        // padding or bytes the reader left.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String createString(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::readString);
    }

    public static String[] createStringArray(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::createStringArray);
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::createByteArray);
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::readBundle);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::readStrongBinder);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readField(parcel, header, creator::createFromParcel);
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readField(parcel, header, p -> p.createTypedArray(creator));
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readField(parcel, header, p -> p.createTypedArrayList(creator));
    }
}
