/*
 * Creates a MultiTouchHandler by reflection through its public no-argument constructor; every
 * reflection failure propagates to the caller.
 */
package com.qo.android.multitouch;

/**
 * Makes the multi-touch handler. The handler class is loaded by name, so that where the platform
 * lacks what it needs the caller gets the failure here and goes on without multi-touch.
 */
public final class MultiTouchFactory {

    private MultiTouchFactory() {
    }

    public static MultiTouchHandler create()
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The string must match the handler's full class name exactly.
        return (MultiTouchHandler) Class.forName("com.qo.android.multitouch.MultiTouchHandler").newInstance();
    }
}
