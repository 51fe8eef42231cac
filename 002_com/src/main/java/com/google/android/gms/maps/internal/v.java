/*
 * Two static conversions between a nullable Boolean and a byte; the class cannot be instantiated.
 */
package com.google.android.gms.maps.internal;

/**
 * Carries a map option that may be unset (null) as a byte: 1 true, 0 false, -1 unset.
 */
public final class v {

    private v() {
    }

    public static byte a(Boolean value) {
        if (value == null) {
            return -1;
        }
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * Any byte other than 1 or 0 reads as unset, so both -1 and, for example, 5 give null.
     */
    public static Boolean a(byte value) {
        switch (value) {
            case 1:
                return Boolean.TRUE;
            case 0:
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
