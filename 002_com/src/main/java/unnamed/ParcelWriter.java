/*
 * Provides the write side of the SafeParcel layout. Fixed-size values get a header that carries
 * their byte size. Variable values are wrapped in a begin and finish pair that back-fills the size
 * once the payload is written. Callers open the whole object with beginObjectHeader, write fields
 * in any id order, and must close it with finishObjectHeader using the returned start. Nested
 * parcelables and lists use the same pair, so pairs must nest properly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes SafeParcelable objects in the form that
 * com.google.android.gms.common.internal.safeparcel.SafeParcelReader reads: an int header per
 * field with the field id in its low 16 bits and the data size in its high 16 bits; fields whose
 * size is known only after writing them carry 0xFFFF there and an int size after the header, which
 * the finish call fills in. The object itself is such a field with the id 20293.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    /**
     * The size is shifted into the high 16 bits, so it must fit in 16 bits: size 4 with id 1 gives
     * 0x00040001.
     */
    private static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    /**
     * Writes the header of a field whose size is not known yet and returns the position of its
     * data, which finishObjectHeader needs.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // 0xFFFF in the high half marks that the real size follows in the next int; the 0 written
        // here is a placeholder for it.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        // The returned position is just after the placeholder, so the placeholder sits at start -
        // 4.
        return parcel.dataPosition();
    }

    /**
     * Fills in the size of the field begun at start with what has been written since.
     */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Steps back one int to the placeholder, writes the payload size, then returns to end so
        // that later writes append. With start 108 and end 120, the value 12 is written at 104.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        // A boolean takes a full 4-byte int, 1 or 0, matching the size in its header.
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeByte(Parcel parcel, int id, byte value) {
        writeHeader(parcel, id, 4);
        // The byte is widened to an int with sign extension, so -1 is written as 0xFFFFFFFF.
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        writeHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeDouble(Parcel parcel, int id, double value) {
        writeHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    /**
     * Whether the value is null; a null value is written as an empty field when writeNull is set
     * and left out otherwise, and the reader gives null for both.
     */
    private static boolean isNull(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            // An explicit null is a header with size 0 and no payload.
            writeHeader(parcel, id, 0);
        }
        return value == null;
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            // Parcel.writeString adds its own length prefix and padding inside the framed field,
            // and finishObjectHeader counts all of it.
            parcel.writeString(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeStringArray(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeByteArray(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeBundle(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeStrongBinder(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            // The value's own writeToParcel runs inside this field's frame with flags passed on,
            // and any SafeParcel object it writes nests its own begin and finish pair within.
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            // Parcel.writeTypedList writes a count, then each element behind a presence marker, so
            // null elements are allowed.
            parcel.writeTypedList(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeTypedArray(value, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeList(Parcel parcel, int id, List value, boolean writeNull) {
        if (!isNull(parcel, id, value, writeNull)) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeList(value);
            finishObjectHeader(parcel, start);
        }
    }
}
