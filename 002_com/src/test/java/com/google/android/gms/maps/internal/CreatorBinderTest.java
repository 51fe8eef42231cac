/*
 * Wraps a hand-written service in the proxy that A.a returns, calls it, and records in calls what
 * the service receives. Creating a map passes an activity handle and options with one value set,
 * and the second call passes a level. The test then checks the returned map's binder, a null reply
 * and the recorded arguments in order.
 */
package com.google.android.gms.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallbackHandle;
import unnamed.CallbackHandleStub;

/**
 * A call on the ICreator proxy that A.a gives for a binder goes as a transaction to the stub A,
 * which calls its implementation with the arguments read back; the proxy reads the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorBinderTest {

    /**
     * Filled in call order by the service's methods, so the final list checks both the arguments
     * and their order.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * The binder the created map hands back, kept so the test can check the proxy returns this
     * same object.
     */
    private final Binder mapDelegate = new Binder();

    private final A service = new A() {
        @Override
        public void a(CallbackHandle resources) {
            calls.add(resources.asBinder());
        }

        @Override
        public void a(CallbackHandle resources, int level) {
            calls.add(level);
        }

        @Override
        public a a() {
            return null;
        }

        @Override
        public m a(CallbackHandle activity, GoogleMapOptions options) {
            calls.add(activity.asBinder());
            calls.add(options.b_2());
            // A lambda that supplies only asBinder, which is all the reply has to carry.
            return () -> mapDelegate;
        }

        @Override
        public j a_2(CallbackHandle projection) {
            return null;
        }

        @Override
        public com.google.android.gms.maps.model.internal.d a_3() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Returning itself makes the service its own binder, so the proxy's transactions reach
            // these methods in the same process.
            return this;
        }
    };

    @Test
    public void callsGoThroughTheStubAndTheRepliesComeBack() throws Exception {
        z creator = A.a(service);
        Binder activity = new Binder();

        // a(4) sets the value the service reads with b_2 and records.
        m map = creator.a(CallbackHandleStub.asInterface(activity), new GoogleMapOptions().a(4));
        creator.a(CallbackHandleStub.asInterface(activity), 12);

        assertSame(mapDelegate, map.asBinder());
        assertNull(creator.a());
        // The activity binder, the options value 4 and the level 12 arrive in call order; the
        // one-argument a is never called.
        assertEquals(List.of(activity, 4, 12), calls);
    }
}
