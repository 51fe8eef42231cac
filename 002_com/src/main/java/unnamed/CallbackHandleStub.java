/*
 * Converts an IBinder into a CallbackHandle, reusing an object in this process when one is
 * registered and otherwise wrapping the raw binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns a binder read from a parcel back into a CallbackHandle.
 */
public final class CallbackHandleStub {

    private static final String DESCRIPTOR = "unnamed.CallbackHandle";

    private CallbackHandleStub() {
    }

    /**
     * The handle that lives in this process when the binder has one, else a handle on the remote
     * binder; null for a null binder.
     */
    public static CallbackHandle asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds an object only when the binder lives in this process under
        // this descriptor.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof CallbackHandle) {
            return (CallbackHandle) local;
        }
        // The lambda implements IInterface's single method, asBinder, returning the binder
        // unchanged.
        return () -> binder;
    }
}
