/*
 * Writes game entities with writeToParcel and reads them back through their CREATORs. It checks
 * that an invitation keeps its own fields, its nested game, its inviter with that inviter's player
 * and result, and its participant list. written rewinds the parcel so the creator reads from the
 * start. participant builds entities that differ only in their id and in whether a player is
 * attached.
 */
package com.google.android.gms.games.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Game entities written through writeToParcel come back through their CREATORs, which take the
 * SafeParcel branch for what this program writes, with the nested game, players and results.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesParcelTest {

    /**
     * Flags 0 asks for a plain write; the rewind lets the CREATOR read what was just written.
     */
    private static Parcel written(android.os.Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static ParticipantEntity participant(String id, String player) {
        // A null player name gives a participant with no player, and the round trip must keep that
        // null.
        PlayerEntity entity = player == null ? null : new PlayerEntity(1, 0, 1000L, null, player, 2000L, null, player + " P.", null, null);
        return new ParticipantEntity(3, id, id + " name", Uri.parse("content://icons/" + id), null, 2, null, true,
                entity, 7, new ParticipantResult(1, id, 1, 3), null, null);
    }

    @Test
    public void invitationComesBackWithGameInviterAndParticipants() {
        GameEntity game = new GameEntity(1, 4, Uri.parse("content://games/g1"), "Chess", true, 2, null, "g1", false,
                8, null, null, true, "Board", false, null, true, "Dev", null, null, null, "Classic chess");
        ArrayList<ParticipantEntity> all = new ArrayList<>(Arrays.asList(participant("p1", "ann"), participant("p2", null)));
        // The first participant is used both as the inviter and as the first entry of the list.
        InvitationEntity invitation = new InvitationEntity(2, game, "inv-9", 1234567L, 1, all.get(0), all, 3, 1);

        Invitation back = InvitationEntity.CREATOR.createFromParcel(written(invitation));
        assertEquals("inv-9", back.a_6());
        assertEquals(1234567L, back.a_3());
        assertEquals(1, back.a_2());
        assertEquals(3, back.b_2());
        assertEquals(1, back.c());
        assertEquals("Chess", back.a().a_3());
        assertEquals(Uri.parse("content://games/g1"), back.a().a());
        assertTrue(back.a().a_5());
        assertEquals("Classic chess", back.a().j());
        assertNull(back.a().c_2());
        // The inviter comes back with the nested player and result it was built with.
        Participant inviter = back.a_5();
        assertEquals("p1", inviter.e());
        assertEquals(Uri.parse("content://icons/p1"), inviter.a());
        assertEquals("ann", inviter.a_3().a_5());
        assertEquals(2000L, inviter.a_3().b_5());
        assertEquals(3, inviter.a_5().c());
        assertEquals(2, back.a_7().size());
        assertEquals("p2", back.a_7().get(1).e());
        // The second participant was built without a player, and that null survives the parcel.
        assertNull(back.a_7().get(1).a_3());
    }
}
