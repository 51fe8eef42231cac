/*
 * Decides whether a parcel is read as a SafeParcel object or as plain fields one after another,
 * either from a layout version or from a class name; it keeps no state.
 */
package com.google.android.gms.games;

/**
 * Base of the game entities whose readers (multiplayer a and c, realtime b) also read the plain
 * layout of older writers: the fields one after another without ids. Those readers ask here which
 * layout a parcel has; the writers of this program all write SafeParcel objects.
 */
public abstract class ParcelLayout {

    /** The first layout version that is written as a SafeParcel object. */
    private static final int SAFE_PARCEL_LAYOUT = 2;

    /**
     * The layout version that parcels read in this process are written in.
     */
    public static Integer b() {
        return SAFE_PARCEL_LAYOUT;
    }

    /**
     * Whether parcels of that layout version are SafeParcel objects; an unknown (null) version is
     * not.
     */
    public static boolean b(Integer layoutVersion) {
        // For example, null or 1 gives false, and 2 or 3 gives true.
        return layoutVersion != null && layoutVersion >= SAFE_PARCEL_LAYOUT;
    }

    /**
     * Whether the class of that name, as loaded in this process, writes itself as a SafeParcel
     * object, as every ParcelLayout class does.
     */
    public static boolean b(String className) {
        try {
            // Class.forName loads and initializes the named class with this class's loader; a name
            // it cannot find counts as false.
            return ParcelLayout.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
