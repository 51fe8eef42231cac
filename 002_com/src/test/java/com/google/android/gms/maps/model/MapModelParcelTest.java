/*
 * Writes map model objects with writeToParcel and reads them back through their creators. The
 * checks cover LatLng and CameraPosition values and every argument of a MarkerOptions, including a
 * Binder icon handle that must come back as the same object.
 */
package com.google.android.gms.maps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Map models written through writeToParcel come back through their creators with every field.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModelParcelTest {

    /**
     * Flags 0, then a rewind so the creator starts at the first byte written.
     */
    static Parcel written(android.os.Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void latLngAndCameraPositionComeBackWithTargetZoomTiltAndBearing() {
        assertEquals(new LatLng(48.85, 2.35), LatLng.a.createFromParcel(written(new LatLng(48.85, 2.35))));
        // The chained calls pass the target, 12.5, 30 and 90; the checks below find 90 in field b
        // and 30 in field c.
        CameraPosition camera = new c().a(new LatLng(48.85, 2.35)).a(12.5f).b(30f).c(90f).a();
        CameraPosition back = CameraPosition.a.createFromParcel(written(camera));
        assertEquals(new LatLng(48.85, 2.35), back.a_5);
        assertEquals(12.5f, back.a_2, 0f);
        assertEquals(90f, back.b, 0f);
        assertEquals(30f, back.c, 0f);
        assertEquals(1, back.a_2());
    }

    @Test
    public void markerOptionsComeBackWithTheirIconHandle() {
        Binder icon = new Binder();
        MarkerOptions marker = new MarkerOptions(1, new LatLng(-33.9, 151.2), "Harbour", null, icon,
                0.25f, 0.75f, true, false, true, 45f, 0.5f, 0.1f, 0.8f);
        MarkerOptions back = MarkerOptions.a.createFromParcel(written(marker));
        assertEquals(new LatLng(-33.9, 151.2), back.a_6());
        assertEquals("Harbour", back.a_7());
        assertNull(back.b_2());
        // Within one process, a Binder written into a parcel is read back as the very same object,
        // hence assertSame.
        assertSame(icon, back.a_5());
        assertEquals(0.25f, back.a_2(), 0f);
        assertEquals(0.75f, back.b(), 0f);
        assertEquals(true, back.a_8());
        assertEquals(false, back.b_4());
        assertEquals(true, back.c_2());
        assertEquals(45f, back.c(), 0f);
        assertEquals(0.5f, back.d(), 0f);
        assertEquals(0.1f, back.e(), 0f);
        assertEquals(0.8f, back.f(), 0f);
    }
}
