/*
 * Checks the reading rules of a LatLng creator on parcels built by hand. latLngWith writes an
 * object header, two fields with ids the creator does not know, the ids 1 to 3 that it does read,
 * and one int after the object. The first test reads that back. The second sends broken parcels
 * through assertRefused and matches the start of each ParseException message.
 */
package com.google.android.gms.common.internal.safeparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ParcelWriter;

/**
 * The rules of the parcel form: a creator skips fields it does not know by their size, and a
 * parcel without a proper object header, or with a field that runs past its object, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeParcelReaderTest {

    /** A LatLng object as its creator h writes it, with extra fields put in before its own. */
    private static Parcel latLngWith(int unknownId, byte[] unknownBytes) {
        Parcel parcel = Parcel.obtain();
        // start marks where the object begins, so finishObjectHeader can record the object's size
        // once all its fields are written.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Both unknown fields come before the known ones, so the reader must skip them to reach
        // fields 1 to 3.
        ParcelWriter.writeByteArray(parcel, unknownId, unknownBytes, false);
        ParcelWriter.writeLong(parcel, unknownId + 1, 42L);
        ParcelWriter.writeInt(parcel, 1, 1);
        ParcelWriter.writeDouble(parcel, 2, 10.5);
        ParcelWriter.writeDouble(parcel, 3, -20.25);
        ParcelWriter.finishObjectHeader(parcel, start);
        // Written after the object, so reading it back shows the reader stopped exactly at the
        // object's end.
        parcel.writeInt(0x5AFE);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void unknownFieldsAreSkippedBySize() {
        // the byte array's size follows its header, the long's is in its header
        Parcel parcel = latLngWith(77, new byte[] {1, 2, 3});
        assertEquals(new LatLng(10.5, -20.25), LatLng.a.createFromParcel(parcel));
        assertEquals(0x5AFE, parcel.readInt());
    }

    private static void assertRefused(Parcel parcel, String messageStart) {
        // Rewinds first, because some parcels reach here with their position still at the end of
        // what was written.
        parcel.setDataPosition(0);
        try {
            LatLng.a.createFromParcel(parcel);
            fail("read " + messageStart);
        } catch (SafeParcelReader.ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(messageStart));
        }
    }

    @Test
    public void aBadOrTruncatedHeaderOrAnOverrunIsRefused() {
        Parcel notAnObject = Parcel.obtain();
        // Two raw ints that do not form the header that beginObjectHeader writes.
        notAnObject.writeInt(0xFFFF0000 | 7);
        notAnObject.writeInt(0);
        assertRefused(notAnObject, "Expected object header");

        Parcel truncated = latLngWith(77, new byte[] {1});
        // Dropping the last 12 bytes removes the 4-byte trailing int and 8 bytes of the last
        // double, so a size that is read points past the data.
        truncated.setDataSize(truncated.dataSize() - 12);
        assertRefused(truncated, "Size read is invalid");

        // the object says 4 bytes, but its one field takes 8
        Parcel overrun = Parcel.obtain();
        overrun.writeInt(0xFFFF0000 | 20293);
        // The size is written by hand rather than through finishObjectHeader, so that it can claim
        // less than the field that follows.
        overrun.writeInt(4);
        ParcelWriter.writeInt(overrun, 1, 1);
        assertRefused(overrun, "Overread allowed size end=");

        // an int field whose header says 8 bytes
        Parcel wrongSize = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(wrongSize, 20293);
        // The reader expects an int under id 1, so a long under that id fails its size check with
        // 8 against 4.
        ParcelWriter.writeLong(wrongSize, 1, 1L);
        ParcelWriter.finishObjectHeader(wrongSize, start);
        assertRefused(wrongSize, "Expected size 4 got 8");
    }
}
