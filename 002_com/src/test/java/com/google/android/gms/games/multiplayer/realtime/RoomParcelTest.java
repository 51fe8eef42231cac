/*
 * Writes a RoomEntity with writeToParcel, rewinds, reads it back through its CREATOR, and checks
 * each field, including the criteria Bundle and the empty participant list.
 */
package com.google.android.gms.games.multiplayer.realtime;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room written through writeToParcel comes back through its CREATOR with its criteria and its (empty) participant list. */
@RunWith(RobolectricTestRunner.class)
public class RoomParcelTest {

    @Test
    public void roomComesBackWithItsCriteria() {
        Bundle criteria = new Bundle();
        criteria.putInt("min", 2);
        ArrayList<ParticipantEntity> participants = new ArrayList<>();
        // An empty participant list is passed, so the size check below shows the list comes back
        // empty rather than null.
        RoomEntity room = new RoomEntity(2, "room-1", "p1", 99L, 1, "Quick game", 4, criteria, participants, 30);

        Parcel parcel = Parcel.obtain();
        room.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RoomEntity back = RoomEntity.CREATOR.createFromParcel(parcel);
        assertEquals("room-1", back.a_5());
        assertEquals("p1", back.b_2());
        assertEquals(99L, back.a_3());
        assertEquals(1, back.a_2());
        assertEquals("Quick game", back.c_2());
        assertEquals(4, back.b_4());
        // Reading the Bundle's int entry shows the criteria were written and read back as a whole
        // bundle.
        assertEquals(2, back.a().getInt("min"));
        assertEquals(30, back.c());
        assertEquals(0, back.a_7().size());
    }
}
