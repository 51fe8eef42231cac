/*
 * Builds GoogleMapOptions from a layout attribute set, then writes them to a parcel and reads them
 * back. The same checks run on both objects, so the parcel must keep every value the attributes
 * set and every value they left unset.
 */
package com.google.android.gms.maps;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.util.AttributeSet;

import com.google.android.gms.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A map's layout attributes become its options (map type, camera, the flags by the indexes the code
 * reads), and the options, unset flags included, come back from a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapOptionsTest {

    @Test
    public void layoutAttributesBecomeOptionsThatComeBackFromAParcel() {
        // Only the latitude of the camera target is given, so the longitude stays 0 in the
        // expected LatLng.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.map00Type, "3")
                .addAttribute(R.attr.map02CameraTargetLat, "51.5")
                .addAttribute(R.attr.map05CameraZoom, "9")
                .addAttribute(R.attr.map07OptionH, "false")
                .addAttribute(R.attr.map13OptionA, "true")
                .build();
        GoogleMapOptions options = GoogleMapOptions.a(RuntimeEnvironment.getApplication(), attrs);

        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // One loop body checks both the options built from attributes and the copy read from the
        // parcel.
        for (GoogleMapOptions o : new GoogleMapOptions[] {options, GoogleMapOptions.a.createFromParcel(parcel)}) {
            assertEquals(3, o.b_2());
            assertEquals(new LatLng(51.5, 0), o.a_5().a_5);
            assertEquals(9f, o.a_5().a_2, 0f);
            // The false flag reads back as 0 and the true one as 1, while flags absent from the
            // layout read -1.
            assertEquals(0, o.h());
            assertEquals(1, o.a_2());
            // not in the layout: unset
            assertEquals(-1, o.b());
            assertEquals(-1, o.d());
        }
    }
}
