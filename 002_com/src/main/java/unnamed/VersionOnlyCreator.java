/*
 * A generic SafeParcel creator for models that carry only a version. writeToParcel writes field 1
 * inside an object header. createFromParcel reads that field back and hands it to fromVersion, and
 * newArray defers to arrays. One instance serves one model type, given that type's constructor
 * function and array function.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.function.IntFunction;

/**
 * Reads and writes, as a SafeParcel object, a model of which the program uses nothing but its
 * version (field 1): the addresses and country specifications that the wallet models carry. The
 * reader skips every other field of a parcel.
 */
public final class VersionOnlyCreator<T> implements Creator<T> {

    private final IntFunction<T> fromVersion;
    private final IntFunction<T[]> arrays;

    public VersionOnlyCreator(IntFunction<T> fromVersion, IntFunction<T[]> arrays) {
        this.fromVersion = fromVersion;
        this.arrays = arrays;
    }

    public static void writeToParcel(int versionCode, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, versionCode);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Every field but id 1 is skipped. A parcel without field 1 builds the model with
            // version 0, and a repeated field 1 keeps the last value.
            if ((header & 0xFFFF) == 1) {
                versionCode = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Reading past end means a field's length ran beyond the object, so parsing stops with an
        // error.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return fromVersion.apply(versionCode);
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }
}
